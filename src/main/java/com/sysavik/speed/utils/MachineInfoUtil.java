/*
 * Lazily builds one shared device-identity holder from the application context. It tries the
 * telephony device ID first and falls back to ANDROID_ID when that is empty or unavailable. It
 * ends with an empty string rather than null.
 */
package com.sysavik.speed.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;

/**
 * 设备信息：IMEI（取不到时用ANDROID_ID）、机型
 */
public class MachineInfoUtil {

    private static MachineInfoUtil instance;

    public String IMEI = "";
    public String MODEL = Build.MODEL;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private MachineInfoUtil(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
            IMEI = null;
        }
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // After this IMEI is never null.
        if (IMEI == null) {
            IMEI = "";
        }
    }

    public static synchronized MachineInfoUtil getInstance() {
        // synchronized stops two threads from each building an instance; the first call reads
        // SysaVikSpeedApplication.getAppContext().
        if (instance == null) {
            instance = new MachineInfoUtil(SysaVikSpeedApplication.getAppContext());
        }
        return instance;
    }
}
