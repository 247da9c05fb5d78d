/*
 * Builds the update prompt entirely in the constructor from a CheckUpdateBean, choosing the
 * message and left-button text by whether the update is forced. Both buttons go through one
 * onClick, which picks the left or right listener by view id. The dialog never dismisses itself,
 * so each listener decides what happens next.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CheckUpdateBean;

/**
 * 版本更新对话框: 左键(不更新/退出应用)、右键(立即更新)各回调一个监听器。
 * 强制更新(mustUpdate == 1)时文字提示更新后才能继续使用。
 */
public class AlertDialogUpdate extends Dialog implements View.OnClickListener {

    private final UpdateDialogListener mLeftListener;
    private final UpdateDialogListener mRightListener;

    public AlertDialogUpdate(Context context, CheckUpdateBean bean,
                             UpdateDialogListener left, UpdateDialogListener right) {
        super(context);
        mLeftListener = left;
        mRightListener = right;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the exact value 1 forces the update; 0 or any other value gives the optional
        // wording.
        boolean mustUpdate = bean.mustUpdate == 1;
        // mDownloadGameNeedChannelBean must be non-null. A null or empty version name gives the
        // title without the "V" suffix.
        String versionName = bean.mDownloadGameNeedChannelBean.gameVersionName;
        ((TextView) findViewById(R.id.dialog_alert_update_title)).setText(
                TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 V" + versionName);
        ((TextView) findViewById(R.id.dialog_alert_update_message)).setText(
                mustUpdate ? "当前版本已停止使用，请更新后继续使用" : "新版本已发布，是否立即更新？");
        TextView leftView = (TextView) findViewById(R.id.dialog_alert_update_left);
        leftView.setText(mustUpdate ? "退出应用" : "以后再说");
        leftView.setOnClickListener(this);
        findViewById(R.id.dialog_alert_update_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the left button maps to mRightListener. A null listener
        // makes its button do nothing.
        UpdateDialogListener listener = v.getId() == R.id.dialog_alert_update_left ? mLeftListener : mRightListener;
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    public interface UpdateDialogListener {
        void onButtonClick();
    }
}
