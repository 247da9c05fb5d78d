/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves:
 * only the members the app calls. No Weibo service is reached. A share without a token first
 * answers the auth listener with a new token (as the web sign-in does); the share's result is
 * sent, as the Weibo client does, to the app's activity for WBConstants.ACTIVITY_REQ_SDK, whose
 * handleWeiboResponse hands it to the Response.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareSDK {
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return !TextUtils.isEmpty(appKey);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (request.multiMessage == null || request.multiMessage.mediaObject == null) {
                    return false;
                }
                if (TextUtils.isEmpty(token) && listener != null) {
                    Bundle values = new Bundle();
                    values.putString("access_token", Utility.generateGUID());
                    values.putString("expires_in", "86400");
                    listener.onComplete(values);
                }
                Intent intent = new Intent(WBConstants.ACTIVITY_REQ_SDK);
                intent.setPackage(activity.getPackageName());
                // Every share reports ERR_OK here. The Weibo SDK can also answer ERR_CANCEL or
                // ERR_FAIL when the user cancels or the share fails.
                intent.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
                intent.putExtra(EXTRA_TRANSACTION, request.transaction);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                response.onResponse(resp);
                return true;
            }
        };
    }
}
