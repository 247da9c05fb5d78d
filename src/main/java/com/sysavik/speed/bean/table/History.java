/*
 * Stores search keywords in a small SQLite database through a lazily created helper that all
 * instances share. save keeps one row per keyword by deleting before it inserts, and find returns
 * up to ten matching rows, newest first. Set keyword and date before calling save; an unset date
 * is stored as 0.
 */
package com.sysavik.speed.bean.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysavik.speed.application.SysaVikSpeedApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史(SQLite 表 history, 每个关键字一行, 保留最近的日期)
 */
public class History {
    private static final String TABLE = "history";
    /**
     * Created on the first db() call and kept for the life of the process. Because the accessor is
     * synchronized, two threads cannot build two helpers.
     */
    private static DbHelper sHelper;

    private long date;
    private String keyword;

    public void setDate(long date) {
        this.date = date;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new DbHelper(SysaVikSpeedApplication.getAppContext());
        }
        return sHelper.getWritableDatabase();
    }

    /** 保存, 同一关键字只保留一行 */
    public void save() {
        SQLiteDatabase db = db();
        // This is an exact match under SQLite's default case-sensitive comparison, so "Abc" and
        // "abc" stay separate rows. Saving "abc" twice leaves one row that carries the newer date.
        db.delete(TABLE, "keyword = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("date", date);
        db.insert(TABLE, null, values);
    }

    /** 包含 key 的历史, 最近的在前 */
    public static List<History> find(String key) {
        List<History> list = new ArrayList<>();
        // A case-insensitive substring match with the key bound as a parameter: the key "ab" finds
        // both "Labyrinth" and "ABC". ORDER BY date DESC with LIMIT 10 caps the result at the ten
        // newest rows.
        Cursor c = db().rawQuery("SELECT keyword, date FROM " + TABLE
                + " WHERE instr(lower(keyword), lower(?)) > 0 ORDER BY date DESC LIMIT 10", new String[]{key});
        try {
            while (c.moveToNext()) {
                History h = new History();
                h.keyword = c.getString(0);
                h.date = c.getLong(1);
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
