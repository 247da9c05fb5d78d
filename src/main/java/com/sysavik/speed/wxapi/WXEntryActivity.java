/*
 * Receives the WeChat SDK's callbacks. Each intent, whether it creates the activity or reaches an
 * existing one, is passed to the API held by ThirdPartUtil with this activity as handler, and the
 * activity then finishes. Only a share result is forwarded, to the listener last set through
 * setOnShareActionListener.
 */
package com.sysavik.speed.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysavik.speed.three_part.ThirdPartUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：分享的结果交给 setOnShareActionListener 设置的监听
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so a sharer can set it before this activity exists; there is one listener at a time,
     * and a later set replaces the earlier one.
     */
    private static ThirdPartUtil.OnShareActionListener shareActionListener;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        shareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdPartUtil.getInstance().getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ThirdPartUtil.getInstance().getWXAPI().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 只处理分享的结果，登录授权的结果没有监听
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX || shareActionListener == null) {
            return;
        }
        // Cleared before the call, so each listener gets at most one result and later responses
        // are dropped until a new listener is set.
        ThirdPartUtil.OnShareActionListener listener = shareActionListener;
        shareActionListener = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onComplete();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFail();
        }
    }
}
