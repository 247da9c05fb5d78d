/*
 * One push message, built either from a JSON payload or from a row of the local message table;
 * callers read its title and read flag.
 */
package com.sysavik.speed.bean.table;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 推送消息，保存在本地消息表中
 */
public class JPushMessage {
    public String mationId;
    public String mationTitle;
    public String mationContent;
    // 发送时间，秒
    public long mationTime;
    // 消息关联的游戏或专题id
    public String relationId;
    // 0 未读 1 已读
    public int isRead;

    /**
     * Missing keys give empty strings or 0. isRead is not read here, so a message built from JSON
     * starts as 0, unread.
     */
    public JPushMessage(JSONObject object) {
        mationId = object.optString("mationId");
        mationTitle = object.optString("mationTitle");
        mationContent = object.optString("mationContent");
        mationTime = object.optLong("mationTime");
        relationId = object.optString("relationId");
    }

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException if the
     * query left out any of these columns, so the projection must include all six.
     */
    public JPushMessage(Cursor cursor) {
        mationId = cursor.getString(cursor.getColumnIndexOrThrow("mationId"));
        mationTitle = cursor.getString(cursor.getColumnIndexOrThrow("mationTitle"));
        mationContent = cursor.getString(cursor.getColumnIndexOrThrow("mationContent"));
        mationTime = cursor.getLong(cursor.getColumnIndexOrThrow("mationTime"));
        relationId = cursor.getString(cursor.getColumnIndexOrThrow("relationId"));
        isRead = cursor.getInt(cursor.getColumnIndexOrThrow("isRead"));
    }

    public String getMationTitle() {
        return mationTitle;
    }

    public int getIsRead() {
        return isRead;
    }
}
