/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members
 * the app calls. No Weibo sign-in is reached: authorize answers the listener with a new token at
 * once, as the Weibo client does when the user confirms.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", Utility.generateGUID());
        values.putString("expires_in", "86400");
        // onWeiboException and onCancel are never called, so sign-in cannot fail or be refused
        // here as it can with the SDK.
        listener.onComplete(values);
    }

    /** Answers come at once, so no activity result is left to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
