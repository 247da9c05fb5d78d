/*
 * Collects an account name and a delivery choice in BaseDialog's content area; the confirm
 * listener reads them through getAccount and getType. The views are bound in initCenterView, so
 * setAccount and the getters work only after show().
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sysavik.speed.R;

/**
 * 通过用户名修改密码：新密码发送到账号绑定的手机或邮箱
 */
public class ChangePasswordByNameDialog extends BaseDialog {

    private EditText accountEdit;
    private RadioGroup typeGroup;

    public ChangePasswordByNameDialog(Context context, ConfirmClickListener listener) {
        // An empty title makes BaseDialog hide the title view.
        super(context, "");
        setOnClickConfirmBtnListener(listener);
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_change_password_by_name;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        accountEdit = (EditText) mCenterView.findViewById(R.id.dialog_change_password_by_name_edt_account);
        typeGroup = (RadioGroup) mCenterView.findViewById(R.id.dialog_change_password_by_name_rg_type);
    }

    public void setAccount(String account) {
        accountEdit.setText(account);
    }

    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    /**
     * 验证方式：1 手机 2 邮箱
     */
    public String getType() {
        // Any state other than the phone button being checked, including nothing checked, yields
        // "2".
        return typeGroup.getCheckedRadioButtonId() == R.id.dialog_change_password_by_name_rb_phone ? "1" : "2";
    }

    @Override
    protected void release() {
    }
}
