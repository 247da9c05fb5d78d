/*
 * Shows the rebate application instructions from dialog_rebate, and its OK button only dismisses
 * the dialog.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;

/**
 * 返利申请说明
 */
public class RebateDialog extends Dialog {

    public RebateDialog(Context context) {
        super(context);
        // The content view must be set before findViewById, or the button lookup finds nothing.
        setContentView(R.layout.dialog_rebate);
        findViewById(R.id.dialog_rebate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
