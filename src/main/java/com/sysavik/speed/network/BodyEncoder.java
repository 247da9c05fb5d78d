/*
 * Converts request bodies to and from Base64 of their UTF-8 bytes; decode trims surrounding
 * whitespace first, so a trailing newline in received text is accepted.
 */
package com.sysavik.speed.network;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 请求体编码：UTF-8 文本的 Base64。App 与 stubs/server 共用这一份源码。
 */
public final class BodyEncoder {

    private BodyEncoder() {
    }

    public static String encode(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }
}
