/*
 * Sends a Umeng event for message clicks and forwards read-state changes and deletions of local
 * messages to MessageManager.
 */
package com.sysavik.speed.utils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.manager.MessageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息相关的统计与状态
 */
public class ClickStatUtils {

    /**
     * 从推送消息打开内容（游戏、专题）时统计一次点击
     *
     * @param contentId 内容id
     * @param type      内容类型，1 表示从消息打开
     */
    public static void record(String contentId, int type) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into "null" instead of throwing while the map is built.
        params.put("内容Id", String.valueOf(contentId));
        params.put("类型", String.valueOf(type));
        // The application context is used, so this can be called from code that has no Activity.
        MobclickAgent.onEvent(SysaVikSpeedApplication.getAppContext(), "消息点击", params);
    }

    /**
     * 修改本地消息的已读状态
     */
    public static void updateMessageState(String mationId, int state) {
        MessageManager.getInstance().updateMessageState(mationId, state);
    }

    /**
     * 删除本地消息
     */
    public static void deleteMessage(String mationId) {
        MessageManager.getInstance().deleteMessage(mationId);
    }
}
