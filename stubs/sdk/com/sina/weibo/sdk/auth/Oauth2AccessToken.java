/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** The token in an auth answer ("access_token"), or null when it has none. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("access_token"))) {
            return null;
        }
        // Only access_token is kept. The SDK's token also carries the expiry and uid, which are
        // dropped here.
        return new Oauth2AccessToken(bundle.getString("access_token"));
    }
}
