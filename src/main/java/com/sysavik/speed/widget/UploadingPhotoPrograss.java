/*
 * Wraps a horizontal ProgressDialog that shows upload progress as a 0 to 100 percent and cannot be
 * dismissed by the user.
 */
package com.sysavik.speed.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 上传图片的进度对话框
 */
public class UploadingPhotoPrograss {
    private ProgressDialog mDialog;

    @SuppressWarnings("deprecation")
    public UploadingPhotoPrograss(Context context, String message) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setMax(100);
        mDialog.setCancelable(false);
    }

    public void setProgress(int current, int total) {
        // The long math avoids overflow, for example 3 of 8 gives 300 / 8 = 37. A total of 0 or
        // less shows 0.
        mDialog.setProgress(total > 0 ? (int) (100L * current / total) : 0);
    }

    public void showDia() {
        mDialog.setProgress(0);
        mDialog.show();
    }

    /**
     * Dismisses only if showing, so calling it twice does nothing the second time.
     */
    public void closDia() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
