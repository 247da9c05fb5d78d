/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
