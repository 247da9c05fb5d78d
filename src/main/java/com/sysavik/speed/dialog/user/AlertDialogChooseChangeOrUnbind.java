/*
 * A dialog with no title and three buttons: change, unbind and cancel. Change and unbind report a
 * choice constant to the listener, and cancel only dismisses.
 */
package com.sysavik.speed.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sysavik.speed.R;

/**
 * 选择更换或解绑
 */
public class AlertDialogChooseChangeOrUnbind extends Dialog implements View.OnClickListener {
    // 更换
    public static final String CHOOSE_CHANGE = "2";
    // 解绑
    public static final String CHOOSE_UNBIND = "3";

    /**
     * Receives CHOOSE_CHANGE or CHOOSE_UNBIND.
     */
    public interface OnChooseListener {
        void onChoose(String choose);
    }

    private OnChooseListener listener;

    public AlertDialogChooseChangeOrUnbind(Context context, OnChooseListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_change_unbind);
        this.listener = listener;
        findViewById(R.id.dialog_choose_change).setOnClickListener(this);
        findViewById(R.id.dialog_choose_unbind).setOnClickListener(this);
        findViewById(R.id.dialog_choose_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Change and unbind do not dismiss here, so the listener decides whether the dialog
        // closes. The only other registered view is cancel, which dismisses.
        if (v.getId() == R.id.dialog_choose_change) {
            listener.onChoose(CHOOSE_CHANGE);
        } else if (v.getId() == R.id.dialog_choose_unbind) {
            listener.onChoose(CHOOSE_UNBIND);
        } else {
            dismiss();
        }
    }
}
