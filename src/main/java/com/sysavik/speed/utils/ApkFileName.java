/*
 * Keeps download records in a SQLite table keyed by a composite gameUnique string and tells
 * SysaVikSqliteObserver about every add, update and delete. One lazily created helper on the
 * application context serves all static methods. Saves are an update-then-insert under the class
 * lock. Queries map rows back to DownloadGameInfoBean in rowid order.
 */
package com.sysavik.speed.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.observer.SysaVikSqliteObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表（SQLite）：下载记录的主键、查询、保存、删除，变化通过 SysaVikSqliteObserver 通知。
 */
public class ApkFileName {
    private static final String TABLE = "download_info";
    private static DbHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // The version is 1 and onUpgrade is empty, so a schema change needs both a version
            // bump and upgrade code; onCreate runs only for a database that does not exist yet.
            super(context, "sysavik_speed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // gameUnique is the primary key, so inserting the same key twice fails;
            // updateDownloadInfo avoids that by trying update first.
            db.execSQL("CREATE TABLE " + TABLE + " (gameUnique TEXT PRIMARY KEY, gameId TEXT, gameName TEXT,"
                    + " gameIconUrl TEXT, channel TEXT, channelName TEXT, pkgName TEXT, gameDownloadUrl TEXT,"
                    + " gamePlatform TEXT, gameType TEXT, savePath TEXT, versionCode INTEGER, isAcceleration INTEGER,"
                    + " state INTEGER, currentPos INTEGER, endPos INTEGER, netState INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so that two threads calling for the first time create only one helper.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbHelper(SysaVikSpeedApplication.getAppContext());
        }
        return helper.getWritableDatabase();
    }

    /** 下载记录的主键：游戏、渠道、下载地址 */
    public static String createGameUnique(String gameId, Object channel, String url) {
        // channel is an Object joined by string concatenation: gameId "12", channel 3 and url "u"
        // give "12_3_u", and a null channel becomes "null".
        return gameId + "_" + channel + "_" + url;
    }

    public static DownloadGameInfoBean findByGameUnique(String gameUnique) {
        List<DownloadGameInfoBean> list = query("gameUnique=?", String.valueOf(gameUnique));
        // Because gameUnique is the primary key there is at most one row; null means no record.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<DownloadGameInfoBean> findByState(int state) {
        return query("state=?", String.valueOf(state));
    }

    /** 新记录通知 onAdd，已有记录通知 onUpdate */
    public static void updateDownloadInfo(DownloadGameInfoBean bean) {
        // Every column is written on each save, so a bean with fields left unset overwrites the
        // stored values with them.
        ContentValues values = new ContentValues();
        values.put("gameUnique", bean.gameUnique);
        values.put("gameId", bean.gameId);
        values.put("gameName", bean.gameName);
        values.put("gameIconUrl", bean.gameIconUrl);
        values.put("channel", bean.channel);
        values.put("channelName", bean.channelName);
        values.put("pkgName", bean.pkgName);
        values.put("gameDownloadUrl", bean.gameDownloadUrl);
        values.put("gamePlatform", bean.gamePlatform);
        values.put("gameType", bean.gameType);
        values.put("savePath", bean.savePath);
        values.put("versionCode", bean.versionCode);
        values.put("isAcceleration", bean.isAcceleration);
        values.put("state", bean.getState());
        values.put("currentPos", bean.getCurrentPos());
        values.put("endPos", bean.getEndPos());
        values.put("netState", bean.getNetState());
        boolean added;
        synchronized (ApkFileName.class) {
            // update returns the number of rows changed; 0 means no row has this key, so one is
            // inserted. Holding the lock across both calls stops two savers of the same key from
            // both seeing 0 and inserting twice.
            added = db().update(TABLE, values, "gameUnique=?", new String[]{bean.gameUnique}) == 0;
            if (added) {
                db().insert(TABLE, null, values);
            }
        }
        // Observers are notified after the lock is released, so they never run while holding it.
        if (added) {
            SysaVikSqliteObserver.getInstance().notifyAdd(bean);
        } else {
            SysaVikSqliteObserver.getInstance().notifyUpdate(bean);
        }
    }

    public static void deleteByGameUnique(String gameUnique) {
        // The record is loaded first so the removed bean can be passed to notifyDelete; an unknown
        // key deletes nothing and sends no notice.
        DownloadGameInfoBean bean = findByGameUnique(gameUnique);
        if (bean != null) {
            db().delete(TABLE, "gameUnique=?", new String[]{gameUnique});
            SysaVikSqliteObserver.getInstance().notifyDelete(bean);
        }
    }

    /** 搜索历史（History 自己的表） */
    public static void save(History history) {
        history.save();
    }

    private static List<DownloadGameInfoBean> query(String where, String arg) {
        List<DownloadGameInfoBean> list = new ArrayList<>();
        // Ordering by rowid keeps insertion order, and because saves update rows in place, a
        // record keeps its position.
        Cursor c = db().query(TABLE, null, where, new String[]{arg}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                DownloadGameInfoBean bean = new DownloadGameInfoBean();
                bean.gameUnique = c.getString(c.getColumnIndex("gameUnique"));
                bean.gameId = c.getString(c.getColumnIndex("gameId"));
                bean.gameName = c.getString(c.getColumnIndex("gameName"));
                bean.gameIconUrl = c.getString(c.getColumnIndex("gameIconUrl"));
                bean.channel = c.getString(c.getColumnIndex("channel"));
                bean.channelName = c.getString(c.getColumnIndex("channelName"));
                bean.pkgName = c.getString(c.getColumnIndex("pkgName"));
                bean.gameDownloadUrl = c.getString(c.getColumnIndex("gameDownloadUrl"));
                bean.gamePlatform = c.getString(c.getColumnIndex("gamePlatform"));
                bean.gameType = c.getString(c.getColumnIndex("gameType"));
                bean.savePath = c.getString(c.getColumnIndex("savePath"));
                bean.versionCode = c.getInt(c.getColumnIndex("versionCode"));
                bean.isAcceleration = c.getInt(c.getColumnIndex("isAcceleration"));
                bean.setState(c.getInt(c.getColumnIndex("state")));
                bean.setCurrentPos(c.getLong(c.getColumnIndex("currentPos")));
                bean.setEndPos(c.getLong(c.getColumnIndex("endPos")));
                bean.setNetState(c.getInt(c.getColumnIndex("netState")));
                list.add(bean);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            c.close();
        }
        return list;
    }
}
