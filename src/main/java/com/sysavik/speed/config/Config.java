/*
 * Holds the server base URL and the image-upload URL derived from it.
 */
package com.sysavik.speed.config;

/**
 * 服务器地址。默认取系统属性 speed.server（本机的 stubs 服务器），测试里可直接改写。
 */
public class Config {

    /**
     * IMAGE_SERVER is built from this value once, when the class initializes, so reassigning
     * BASE_URL later does not change it.
     */
    public static String BASE_URL = System.getProperty("speed.server", "http://127.0.0.1:8790");

    /** 图片上传服务器 */
    public static String IMAGE_SERVER = BASE_URL + "/img";
}
