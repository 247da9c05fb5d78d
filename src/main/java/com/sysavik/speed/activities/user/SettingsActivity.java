/*
 * Binds two check boxes to the boolean preferences "download_method" and "is_alert_install"
 * through PreferenceWrapper. Each box starts from the stored value, or true when nothing is
 * stored, and writes back on every change.
 */
package com.sysavik.speed.activities.user;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.utils.PreferenceWrapper;

/**
 * 设置：移动网络下载前提醒（download_method），下载完成后提示安装（is_alert_install）
 */
public class SettingsActivity extends BaseTitleActivity {

    private PreferenceWrapper prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initContent() {
        setTitle("设置");
    }

    @Override
    protected void initViews() {
        prefs = new PreferenceWrapper();
        bind((CheckBox) findViewById(R.id.activity_settings_cb_download_method), "download_method");
        bind((CheckBox) findViewById(R.id.activity_settings_cb_alert_install), "is_alert_install");
    }

    /**
     * The stored value is applied before the listener is attached, so setting it does not trigger
     * a write.
     */
    private void bind(CheckBox checkBox, final String key) {
        checkBox.setChecked(prefs.getBoolean(key, true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as soon as the box changes; there is no separate save step. The key is
                // final so the listener can capture it.
                prefs.putBoolean(key, isChecked);
            }
        });
    }

    @Override
    public String setPagerName() {
        return "设置";
    }
}
