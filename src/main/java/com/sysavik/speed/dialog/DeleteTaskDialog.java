/*
 * Specializes DownloadConfirmDialog for deleting a download. The checkbox writes the
 * delete_download_notice preference, and the caller's click listener replaces the default confirm
 * action.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.sysavik.speed.utils.PreferenceWrapper;

/**
 * 删除下载任务的确认框；勾选"不再提示"后以后删除不再询问（delete_download_notice）
 */
public class DeleteTaskDialog extends DownloadConfirmDialog {
    private final View.OnClickListener mConfirmListener;
    private String mDownloadUrl;

    public DeleteTaskDialog(Context context, boolean showCheckBox, View.OnClickListener confirmListener) {
        super(context, showCheckBox, "确定删除该下载任务吗？", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is stored inverted on every toggle: checking the box writes false and
                // unchecking it writes true.
                new PreferenceWrapper().putBoolean("delete_download_notice", !isChecked);
            }
        });
        mConfirmListener = confirmListener;
        mCheckBox.setText("不再提示");
    }

    /**
     * Only stored here, so the confirm listener can read back which task to delete.
     */
    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    protected void onClickConfirmBtn() {
        // With a listener, the dialog stays open unless the listener dismisses it. Without one,
        // confirm simply closes it.
        if (mConfirmListener != null) {
            mConfirmListener.onClick(mConfirmButton);
        } else {
            super.onClickConfirmBtn();
        }
    }
}
