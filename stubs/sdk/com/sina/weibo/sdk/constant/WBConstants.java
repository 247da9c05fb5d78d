/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static final String ACTIVITY_REQ_SDK = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
