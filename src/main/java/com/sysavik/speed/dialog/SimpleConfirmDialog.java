/*
 * A confirmation dialog built on DownloadConfirmDialog with no extra options. When confirm is
 * clicked, the base handling runs first, and then the click is passed to a listener the caller
 * supplies, with the confirm button as the view.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

/**
 * 确认对话框：确定后关闭并执行 confirmListener
 */
public class SimpleConfirmDialog extends DownloadConfirmDialog {
    private final View.OnClickListener mConfirmListener;

    public SimpleConfirmDialog(Context context, String msg, View.OnClickListener confirmListener) {
        super(context, false, msg, null);
        mConfirmListener = confirmListener;
    }

    @Override
    protected void onClickConfirmBtn() {
        super.onClickConfirmBtn();
        // A null listener is allowed, and confirming then does only the base behaviour.
        if (mConfirmListener != null) {
            mConfirmListener.onClick(mConfirmButton);
        }
    }
}
