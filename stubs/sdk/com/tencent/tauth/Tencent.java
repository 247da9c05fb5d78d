/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: only the members the
 * app calls. No QQ sign-in or share service is reached: login and share answer the listener's
 * onComplete at once, as the QQ client does when the user confirms.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        accessToken = UUID.randomUUID().toString();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", appId + "-" + accessToken.substring(0, 8));
            response.put("access_token", accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login always succeeds with ret 0. The QQ SDK can call onError or onCancel instead.
        listener.onComplete(response);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Params are ignored, while the QQ SDK shares what they describe.
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    /** Results are answered at once, so no activity result is left for the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
