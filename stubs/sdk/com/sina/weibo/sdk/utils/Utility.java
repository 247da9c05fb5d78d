/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
