/*
 * Plain holder for an image path and its checked state, both set directly.
 */
package com.sysavik.speed.bean;

/**
 * 相册中的一张图片
 */
public class GalleryImgBean {
    public String path;
    public boolean isChecked;
}
