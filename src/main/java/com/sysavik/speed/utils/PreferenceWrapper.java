/*
 * Wraps one private SharedPreferences file, the default name or a given one, opened through the
 * application context. Each getter returns the stored value or the given default, and each setter
 * writes one key through its own editor.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysavik.speed.application.SysaVikSpeedApplication;

/**
 * SharedPreferences 封装，默认文件 "sysavik_speed"
 */
public class PreferenceWrapper {

    private static final String DEFAULT_NAME = "sysavik_speed";

    private SharedPreferences mPreferences;

    public PreferenceWrapper() {
        this(DEFAULT_NAME);
    }

    public PreferenceWrapper(String name) {
        mPreferences = SysaVikSpeedApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread and its success result is discarded;
        // every put is a separate write.
        mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }
}
