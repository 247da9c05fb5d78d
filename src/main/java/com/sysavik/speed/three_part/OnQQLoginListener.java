package com.sysavik.speed.three_part;

import com.tencent.tauth.IUiListener;

/**
 * QQ登录的回调
 */
public interface OnQQLoginListener extends IUiListener {
}
