package com.sysavik.speed.utils;

/**
 * 把url转成可做文件名的字符串
 */
public class UrlFileNameHelper {

    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        String ext = "";
        String path = query >= 0 ? name.substring(0, query) : name;
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return Integer.toHexString(url.hashCode()) + "_" + url.length() + ext;
    }
}
