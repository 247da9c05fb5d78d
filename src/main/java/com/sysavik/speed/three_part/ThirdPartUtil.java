/*
 * Wraps the QQ, WeChat and Sina Weibo SDKs for login, sharing and joining a QQ group. A lazily
 * created singleton builds the Tencent instance and registers the WeChat API and the Weibo share
 * API in its constructor; the Weibo SsoHandler is only created by weiboLogin. Share methods check
 * their input first and show a toast or log under QZONE_ERROR_TAG and return when something is
 * missing. Otherwise they build the SDK-specific request and hand it to the SDK. The getters
 * expose the SDK objects to callers outside this class.
 */
package com.sysavik.speed.three_part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 第三方登录或者分享的操作类
 */
public class ThirdPartUtil {
    /**
     * QQ的APPID
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 新浪微博的APPID
     */
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    /**
     * 回调的指定路由
     */
    public static final String REDIRECT_URL = "http://www.appsite.example";
    /**
     * 授权的范围
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "statuses_to_me_read,follow_app_official_microblog";

    /**
     * 微信的APPID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 微信的登陆标识
     */
    public final static String WX_LOGIN_TRANSACTION = "yiwan_login";

    /**
     * Created once in the constructor; qqLogin, qqLogout, share2QQ and share2QZone each check it
     * for null before use.
     */
    private Tencent mTencent;
    /**
     * 微信 sdk回调使用的对象
     */
    private IWXAPI mIwxapi;
    /**
     * 微博登录的对象
     */
    private SsoHandler mSsoHandler;
    /**
     * 新浪微博分享的对象
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Log tag that share2QQ and share2QZone both use for rejected input.
     */
    private final static String QZONE_ERROR_TAG = "share_qq_zong";
    /**
     * 实例
     */
    private static ThirdPartUtil mThreePartUtil;

    /**
     * All three SDK objects are built from the application context rather than an Activity, so the
     * singleton holds no Activity.
     */
    public ThirdPartUtil() {
        mTencent = Tencent.createInstance(QQ_APP_ID, SysaVikSpeedApplication.getAppContext());
        mIwxapi = WXAPIFactory.createWXAPI(SysaVikSpeedApplication.getAppContext(),
                WX_APP_ID, true);
        mIwxapi.registerApp(WX_APP_ID);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SysaVikSpeedApplication.getAppContext(),
                WEIBO_APP_ID);
        mWeiboShareAPI.registerApp();
    }

    /**
     * 单例，实例化一次
     */
    public static ThirdPartUtil getInstance() {
        // Double-checked: the outer check skips locking once the instance exists, and the inner
        // check inside the lock keeps two racing first callers from both constructing it.
        if (mThreePartUtil == null) {
            synchronized (ThirdPartUtil.class) {
                if (mThreePartUtil == null) {
                    mThreePartUtil = new ThirdPartUtil();
                }
            }
        }
        return mThreePartUtil;
    }


    /**
     * 获取新浪的登陆SsoHandler对象
     */
    public SsoHandler getSsoHandler() {
        // Null until weiboLogin runs; after that it returns the handler from the most recent call.
        return mSsoHandler;
    }

    /**
     * 获取QQ登陆的Tencent对象
     */
    public Tencent getTencent() {
        return mTencent;
    }

    /**
     * 获取微信的IWXAPI
     */
    public IWXAPI getWXAPI() {
        return mIwxapi;
    }

    /**
     * 获取微博分享的对象
     */
    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /**
     * 进入QQ群的方案
     *
     * @return 返回是客户端进入(true)， 还是浏览器进入。
     */
    public boolean qqJoinGroup(Activity activity, String key) {
        // The key is appended to a URI that the QQ app handles.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        boolean result = true;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Reached when starting the QQ URI throws; the QQ mobile page then opens in a browser
            // and false is returned. An exception from this second launch propagates to the
            // caller.
            intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://im.qq.com/immobile/android/"));
            activity.startActivity(intent);
            result = false;
        }
        return result;
    }

    /**
     * QQ登陆
     *
     * @param loginListener 回调
     */
    public void qqLogin(Activity activity, OnQQLoginListener loginListener) {
        // With a session that is still valid nothing happens, and loginListener is never called.
        if (mTencent != null && !mTencent.isSessionValid()) {
            mTencent.login(activity, "all", loginListener);
        }
    }

    /**
     * QQ登出
     */
    public void qqLogout() {
        if (mTencent != null) {
            mTencent.logout(SysaVikSpeedApplication.getAppContext());
        }
    }


    /**
     * 将url分享到QQ
     *
     * @param activity  当前的activity
     * @param listener  分享的回调
     * @param shareInfo 分享的内容
     */
    public void share2QQ(Activity activity, ShareQQBean shareInfo, final OnShareActionListener listener) {
        // Each rejection only logs and returns, so listener receives no callback at all.
        if (shareInfo == null) {
            Log.e(QZONE_ERROR_TAG, "bean is null");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.mTitle)) {
            Log.e(QZONE_ERROR_TAG, "title is null");
            return;
        }
        // The caller's bean is changed in place: a 45-character title is cut to its first 30
        // characters, and a summary longer than 40 to its first 40.
        if (shareInfo.mTitle.length() > 30) {
            shareInfo.mTitle = shareInfo.mTitle.substring(0, 30);
        }
        if (!TextUtils.isEmpty(shareInfo.mSummary)) {
            if (shareInfo.mSummary.length() > 40) {
                shareInfo.mSummary = shareInfo.mSummary.substring(0, 40);
            }
        }
        if (TextUtils.isEmpty(shareInfo.mImageUrl)) {
            Log.e(QZONE_ERROR_TAG, "image is null");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.mTarget)) {
            Log.e(QZONE_ERROR_TAG, "target is null");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.mAppName)) {
            Log.e(QZONE_ERROR_TAG, "appname is null");
            return;
        }
        if (mTencent != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareInfo.mTitle);
            params.putString("summary", shareInfo.mSummary);
            params.putString("targetUrl", shareInfo.mTarget);
            params.putString("imageUrl", shareInfo.mImageUrl);
            params.putString("appName", shareInfo.mAppName);
            params.putInt("cflag", 2);

            // SDK results map one to one onto listener: onComplete to onComplete, onError to
            // onFail and onCancel to onCancel; a null listener ignores them.
            mTencent.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (listener != null) {
                        listener.onFail();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * 分享到qq空间
     *
     * @param activity  当前的activity
     * @param listener  分享的回调
     * @param shareInfo 分享的内容
     */
    public void share2QZone(Activity activity, ShareQQZoneBean shareInfo, final OnShareActionListener listener) {

        if (shareInfo == null) {
            Log.e(QZONE_ERROR_TAG, "bean is null");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.mTitle)) {
            Log.e(QZONE_ERROR_TAG, "title is null");
            return;
        }
        // The limits here are 200 characters for the title and 600 for the summary, again
        // truncating the caller's bean in place.
        if (shareInfo.mTitle.length() > 200) {
            shareInfo.mTitle = shareInfo.mTitle.substring(0, 200);
        }
        // mImageUrl must not be null; an empty list aborts the share.
        if (shareInfo.mImageUrl.size() == 0) {
            Log.e(QZONE_ERROR_TAG, "image is null");
            return;
        }

        if (!TextUtils.isEmpty(shareInfo.mSummary)) {
            if (shareInfo.mSummary.length() > 600) {
                shareInfo.mSummary = shareInfo.mSummary.substring(0, 600);
            }
        }
        if (TextUtils.isEmpty(shareInfo.mTarget)) {
            Log.e(QZONE_ERROR_TAG, "target is null");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.mAppName)) {
            Log.e(QZONE_ERROR_TAG, "appname is null");
            return;
        }
        if (mTencent != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareInfo.mTitle);
            params.putString("summary", shareInfo.mSummary);
            params.putString("targetUrl", shareInfo.mTarget);
            // Images go in as a string list rather than the single URL used by share2QQ.
            params.putStringArrayList("imageUrl", shareInfo.mImageUrl);
            mTencent.shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onComplete(Object o) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }


    /**
     * 将文本分享到微信
     *
     * @param toSession true分享给好友，false分享到朋友圈
     */
    public void shareTextToWX(String text, boolean toSession) {
        // Without WeChat installed, only a toast is shown and no request is built.
        if (mIwxapi.isWXAppInstalled()) {
            if (!TextUtils.isEmpty(text)) {
                // 初始化一个WXTextObject对象
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;

                // 用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = text;

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The "text" transaction tag sets text shares apart from "url" shares and
                // WX_LOGIN_TRANSACTION logins.
                req.transaction = "text";
                req.message = msg;
                // toSession true sends to a chat, false to the timeline.
                req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                // 调用api接口发送数据到微信
                mIwxapi.sendReq(req);
            } else {
                ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "分享的内容不为空");
            }
        } else {
            Toast.makeText(SysaVikSpeedApplication.getAppContext(), "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 将网址分享到微信
     *
     * @param toSession true分享给好友，false分享到朋友圈
     */
    public void shareUrlToWX(Context context, String url, String title, String summary, int shareImage, boolean toSession) {

        if (mIwxapi.isWXAppInstalled()) {
            // shareImage is a drawable resource id: 0 is rejected, while a negative id passes this
            // check but skips the thumbnail step below.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(context, "您分享的网址不存在");
            } else if (shareImage == 0) {
                ToastUtils.show(context, "图片不存在");
            } else {
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = summary;
                if (shareImage > 0) {
                    // The bitmap is recycled once converted to bytes; only thumbData goes with the
                    // message.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), shareImage);
                    msg.thumbData = CommonHelper.bitmap2Bytes(bmp);
                    bmp.recycle();
                }

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "url";
                req.message = msg;
                req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                // 调用api接口发送数据到微信
                mIwxapi.sendReq(req);
            }
        } else {
            Toast.makeText(context, "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到新浪
     *
     * @param title    标题
     * @param summary  摘要
     * @param url      分享的地址
     */
    @SuppressWarnings("deprecation")
    public void shareWeibo(Activity activity, String title, String summary,
                           String url) {

        // Only an empty url is rejected; title and summary may be empty.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, "分享失败");
        } else {
            //分享的必须是网址
            WebpageObject mediaObject = new WebpageObject();
            // generateGUID gives each shared object a fresh identifier.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = title;
            mediaObject.actionUrl = url;
            mediaObject.description = summary;

            // The thumbnail is always the app icon resource, whatever is being shared.
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.icon);
            mediaObject.thumbData = CommonHelper.bitmap2Bytes(bmp);
            mediaObject.defaultText = "弈玩!";

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = mediaObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.multiMessage = weiboMessage;
            request.transaction = "weibo";
            AuthInfo authInfo = new AuthInfo(SysaVikSpeedApplication.getAppContext(), WEIBO_APP_ID, REDIRECT_URL,
                    SINA_SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper
                    .readAccessToken(SysaVikSpeedApplication.getAppContext());
            // With no stored token, an empty string is passed to sendRequest.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }

            mWeiboShareAPI.sendRequest(activity, request, authInfo, token,
                    new WeiboAuthListener() {
                        // Errors and cancellations are ignored, so the caller gets no feedback for
                        // them.
                        @Override
                        public void onWeiboException(
                                WeiboException exception) {
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // A successful authorization during sharing overwrites the stored
                            // token, which readAccessToken then returns for the next share.
                            Oauth2AccessToken newToken = Oauth2AccessToken
                                    .parseAccessToken(bundle);
                            AccessTokenKeeper.writeAccessToken(SysaVikSpeedApplication.getAppContext(), newToken);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * 新浪授权
     *
     * @param loginListener 授权的回调
     */
    public void weiboLogin(Activity activity, OnWeiBoLoginListener loginListener) {
        // Each call replaces the previous SsoHandler, and getSsoHandler exposes this latest one.
        AuthInfo authInfo = new AuthInfo(activity, WEIBO_APP_ID, REDIRECT_URL,
                SINA_SCOPE);
        mSsoHandler = new SsoHandler(activity, authInfo);
        mSsoHandler.authorize(loginListener);
    }

    /**
     * 微信授权
     */
    public void weixinLogin() {
        if (mIwxapi.isWXAppInstalled()) {
            // The scope snsapi_userinfo requests user profile access; the WX_LOGIN_TRANSACTION tag
            // sets this request apart from the "text" and "url" share transactions.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "acme_login";
            req.transaction = WX_LOGIN_TRANSACTION;

            mIwxapi.sendReq(req);
        } else {
            Toast.makeText(SysaVikSpeedApplication.getAppContext(), "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callbacks for QQ and Qzone shares; onFail is called when the SDK reports an error.
     */
    public interface OnShareActionListener {
        void onFail();

        void onCancel();

        void onComplete();
    }
}
