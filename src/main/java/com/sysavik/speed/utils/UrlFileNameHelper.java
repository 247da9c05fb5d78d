/*
 * Builds a file name from the hex hash of the full url, its length and, when present, a short
 * extension taken from the path before any query.
 */
package com.sysavik.speed.utils;

/**
 * 把url转成可做文件名的字符串
 */
public class UrlFileNameHelper {

    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String ext = "";
        String path = query >= 0 ? url.substring(0, query) : url;
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return Integer.toHexString(url.hashCode()) + "_" + url.length() + ext;
    }
}
