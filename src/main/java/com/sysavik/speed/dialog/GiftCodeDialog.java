/*
 * Reuses GiftResultDialog's layout, changing only the title and making confirm copy mCode to the
 * clipboard.
 */
package com.sysavik.speed.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sysavik.speed.utils.ToastUtils;

/**
 * 显示领到的礼包码, 确认键复制
 */
public class GiftCodeDialog extends GiftResultDialog {

    public GiftCodeDialog(Context context, String serials) {
        super(context, serials);
    }

    @Override
    protected String getTitleText() {
        return "领取成功, 礼包码";
    }

    @Override
    protected void onClickConfirmBtn() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("gift", mCode));
        ToastUtils.show(getContext(), "复制成功");
        dismiss();
    }
}
