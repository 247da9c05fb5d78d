/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters: two per byte via
 * %02x, with b & 0xff so negative bytes print as 00 to ff.
 */
package com.sysavik.speed.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名摘要：UTF-8 文本的 MD5，小写十六进制。App 与 stubs/server 共用这一份源码。
 */
public final class SignDigest {

    private SignDigest() {
    }

    public static String compute(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
