package com.sysavik.speed.three_part;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 微博授权的回调
 */
public interface OnWeiBoLoginListener extends WeiboAuthListener {
}
