/*
 * Reports user actions to analytics. Most helpers fill a parameter map and send one named event
 * through UMADplus.track. trackGameDownloadStat, trackServiceCenterClick and trackGameTypeStat use
 * MobclickAgent.onEvent instead, which takes String values only. Two helpers do not record an
 * event at all: they post a request to the app's server through SearchSignProtocol or
 * CommonRequestProtocol and discard the reply. Nothing is kept between calls, and every event name
 * and parameter key is a literal string.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.CommonRequestProtocol;
import com.sysavik.speed.protocol.SearchSignProtocol;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计工具类。
 */
public class AnalyticsTracker {



    /**
     * userInfo is read without a check, so a null bean throws NullPointerException before anything
     * is sent; the four fields go in as Objects, keeping their own types.
     */
    public static void trackLoginSuccess(Context context, UserInfoBean userInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("用户名",  userInfo.userName);
        params.put("登录方式", userInfo.loginType);
        params.put("用户Id", userInfo.userId);
        params.put("性别", userInfo.sex);
        UMADplus.track(context, "登录成功", params);
    }

    /**
     * A null bean sends nothing. showPosition is added only when non-empty, so the event then
     * carries four parameters instead of five.
     */
    public static void trackGameDownloadClick(Context context, DownloadGameNeedChannelBean bean, String showPosition) {
        if (bean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("游戏Id", bean.gameId);
            params.put("游戏名", bean.gameName);
            params.put("游戏类型", bean.gameType);
            params.put("游戏平台", bean.gamePlatform);
            if (!TextUtils.isEmpty(showPosition))
                params.put("展示位置", showPosition);

            UMADplus.track(context, "游戏下载点击", params);
        }
    }

    /**
     * Both callbacks are empty, so the outcome is neither reported nor retried. The tracking
     * action is set before postRequest so it is in place when the request is sent.
     */
    public static void sendSearchRequest(Context context, String searchString, String platform) {
        SearchSignProtocol protocolSearch = new SearchSignProtocol(context, searchString, platform,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
        protocolSearch.setTongJiAction("jiasu_search");
        protocolSearch.postRequest();
    }

    /**
     * Same fire-and-forget pattern with a caller-chosen action string and no tracking action set.
     */
    public static void sendProtocolRequest(Context context, String action) {
        CommonRequestProtocol protocol = new CommonRequestProtocol(context, action,
                new ProtocolBase.ResponseListener() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailure(int errorCode, boolean socketFailure, String errorMsg) {

                    }
                });
        protocol.postRequest();
    }

    public static void trackAdClick(Context context, String position, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("广告位置", position);
        params.put("广告内容", content);
        UMADplus.track(context, "广告点击", params);
    }

    public static void trackSplashClick(Context context, String gameName) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", gameName);
        UMADplus.track(context, "启动页点击", params);
    }

    public static void trackHomeEntryClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "首页入口点击", params);
    }

    /**
     * Uses the application Context instead of a caller's, so it can be called where no Context is
     * at hand.
     */
    public static void trackGameDownloadStat(String currentPlatform) {
        Map<String, String> params = new HashMap<>();
        params.put("游戏平台", currentPlatform);
        MobclickAgent.onEvent(SysaVikSpeedApplication.getAppContext(), "游戏下载统计", params);
    }

    /**
     * MobclickAgent takes a String-valued map, unlike the Object-valued maps given to UMADplus.
     */
    public static void trackServiceCenterClick(Context context, String position, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("点击位置", position);
        params.put("点击内容", content);
        MobclickAgent.onEvent(context, "ServiceCenterPage", params);
    }

    /**
     * Sends under the same event name as trackGameDownloadStat; the two are told apart only by
     * their parameter key.
     */
    public static void trackGameTypeStat(String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("游戏类型", gameType);
        MobclickAgent.onEvent(SysaVikSpeedApplication.getAppContext(), "游戏下载统计", params);
    }

    /**
     * This and each helper after it sends one event with a single click-position parameter; only
     * the event name differs.
     */
    public static void trackPluginClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "插件化点击", params);
    }

    public static void trackGameDetailClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "游戏详情点击", params);
    }

    public static void trackServiceTableClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "开服表", params);
    }

    public static void trackRankClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "排行榜点击", params);
    }

    public static void trackRegisterClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "登录注册", params);
    }

    public static void trackSearchClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "搜索界面点击", params);
    }

    public static void trackPluginEditionClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "插件版", params);
    }

    public static void trackMemberCenterClick(Context context, String position) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", position);
        UMADplus.track(context, "会员中心入口点击", params);
    }


}
