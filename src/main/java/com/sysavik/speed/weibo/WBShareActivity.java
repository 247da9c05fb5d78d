/*
 * Transparent activity that receives the Weibo share result. It passes the incoming intent to the
 * share API and finishes at once. The API calls onResponse, which hands the result to the static
 * listener set by setOnShareActionListener. Callers must set the listener before the share starts.
 */
package com.sysavik.speed.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sysavik.speed.three_part.ThirdPartUtil;

/**
 * 微博分享的结果：交给 setOnShareActionListener 设置的监听
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Response {

    private static ThirdPartUtil.OnShareActionListener shareActionListener;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        shareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdPartUtil.getInstance().getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent reflects the latest result if the activity is
        // still alive.
        setIntent(intent);
        ThirdPartUtil.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
        finish();
    }

    @Override
    public void onResponse(BaseResponse response) {
        if (shareActionListener == null) {
            return;
        }
        // The listener is cleared before it is called, so each share reports at most once and a
        // second response is ignored.
        ThirdPartUtil.OnShareActionListener listener = shareActionListener;
        shareActionListener = null;
        if (response.errCode == WBConstants.ErrorCode.ERR_OK) {
            listener.onComplete();
        } else if (response.errCode == WBConstants.ErrorCode.ERR_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFail();
        }
    }
}
