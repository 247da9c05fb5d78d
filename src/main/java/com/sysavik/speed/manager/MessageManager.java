/*
 * Keeps a local SQLite copy of the device's server messages and tells listeners when it changes.
 * init posts a ProtocolGetMessages request, and on success saveMessages inserts each message with
 * CONFLICT_IGNORE, so a row already stored keeps its isRead and deleted flags and a deleted
 * message stays hidden. Every read goes through query, which always adds the deleted = 0 filter
 * and sorts newest first by mationTime. updateMessageState and markRead change isRead and notify
 * listeners, while deleteMessage only sets the deleted flag. All access goes through the single
 * instance and its one SQLiteOpenHelper.
 */
package com.sysavik.speed.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetMessages;

import java.util.ArrayList;

/**
 * 消息管理：从服务器获取本设备的消息，保存在本地消息表中，记录已读和删除（删除的消息只做标记，再获取时不会重新出现）
 */
public class MessageManager {

    /**
     * Table name shared by the CREATE statement and every query and update, so it must stay in
     * step with onCreate.
     */
    private static final String TABLE = "jpush_message";

    private static MessageManager mInstance;

    private SQLiteOpenHelper mHelper;
    private ArrayList<MessageListener> mListeners = new ArrayList<>();

    /**
     * 消息表有变化时通知
     */
    public interface MessageListener {
        void onMessageChanged();
    }

    private MessageManager(Context context) {
        // Database version 1 with an empty onUpgrade: a schema change in onCreate has no effect on
        // devices where message.db already exists.
        mHelper = new SQLiteOpenHelper(context, "message.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // mationId is the primary key and so the conflict column that makes re-saving a
                // stored message a no-op; isRead and deleted start at 0 for new rows.
                db.execSQL("CREATE TABLE " + TABLE + " (mationId TEXT PRIMARY KEY, mationTitle TEXT, "
                        + "mationContent TEXT, mationTime INTEGER, relationId TEXT, isRead INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized MessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageManager(SysaVikSpeedApplication.getAppContext());
        }
        return mInstance;
    }

    /**
     * 获取本设备的消息，新消息存为未读，已有消息保留其已读状态
     */
    public void init(String imei) {
        // One-element array so the callback, created before the request object exists, can read
        // the parsed mMessages from it after success.
        final ProtocolGetMessages[] request = new ProtocolGetMessages[1];
        request[0] = new ProtocolGetMessages(SysaVikSpeedApplication.getAppContext(), imei,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int statusCode, String MSG, String data) {
                        saveMessages(request[0].mMessages);
                    }

                    // On failure nothing is written and listeners are not notified, so the
                    // previously stored messages remain what getMessages returns.
                    @Override
                    public void onFailure(int statusCode, String MSG) {
                    }
                });
        request[0].postRequest();
    }

    private void saveMessages(ArrayList<JPushMessage> messages) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        for (JPushMessage message : messages) {
            ContentValues values = new ContentValues();
            values.put("mationId", message.mationId);
            values.put("mationTitle", message.mationTitle);
            values.put("mationContent", message.mationContent);
            values.put("mationTime", message.mationTime);
            values.put("relationId", message.relationId);
            // Rows whose mationId already exists are skipped, so server data never overwrites
            // isRead or deleted; for example, a message read earlier and fetched again stays read,
            // and a changed title from the server is not stored either.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        // Listeners are notified once per save, even when every insert was ignored or the list was
        // empty.
        notifyChanged();
    }

    /**
     * 本地消息，新的在前
     */
    public ArrayList<JPushMessage> getMessages() {
        return query(null, null);
    }

    public JPushMessage getMessage(String mationId) {
        if (mationId == null) {
            return null;
        }
        ArrayList<JPushMessage> list = query("mationId = ?", new String[]{mationId});
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<JPushMessage> query(String selection, String[] args) {
        ArrayList<JPushMessage> list = new ArrayList<>();
        // The caller's selection is joined with AND so deleted rows are filtered on every read;
        // getMessage("a") becomes deleted = 0 AND mationId = ? with args ["a"].
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null,
                "deleted = 0" + (selection == null ? "" : " AND " + selection), args,
                null, null, "mationTime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new JPushMessage(cursor));
            }
        } finally {
            // Closed in finally so the cursor is released even if building a JPushMessage throws.
            cursor.close();
        }
        return list;
    }

    public void updateMessageState(String mationId, int isRead) {
        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        mHelper.getWritableDatabase().update(TABLE, values, "mationId = ?", new String[]{mationId});
        notifyChanged();
    }

    public void deleteMessage(String mationId) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // Marks the row instead of removing it, so the CONFLICT_IGNORE insert in saveMessages
        // keeps it hidden when the server sends it again.
        mHelper.getWritableDatabase().update(TABLE, values, "mationId = ?", new String[]{mationId});
    }

    /**
     * 从消息打开游戏或专题时，关联这个id的消息记为已读
     */
    public void markRead(Context context, String relationId) {
        if (relationId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Matches on relationId, so every message pointing at the same game or topic is marked
        // read at once.
        mHelper.getWritableDatabase().update(TABLE, values, "relationId = ?", new String[]{relationId});
        notifyChanged();
    }

    public void addListener(MessageListener listener) {
        // Duplicate guard: adding the same listener twice still gives one callback per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged() {
        // Iterates a copy so a listener may add or remove listeners inside onMessageChanged
        // without a ConcurrentModificationException.
        for (MessageListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageChanged();
        }
    }
}
