/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, v3 share API), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
