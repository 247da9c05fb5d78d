/*
 * A dialog with no title and one field, used to edit the nickname. Cancel dismisses, and OK passes
 * the trimmed text to the listener without dismissing, so the caller decides when to close.
 * setContent prefills the field, and prepareSubmit hides the soft keyboard before the caller
 * submits.
 */
package com.sysavik.speed.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 修改昵称
 */
public class EditNicknameDialog extends Dialog {

    public interface OnNicknameListener {
        void onConfirm(String nickname);
    }

    private EditText editText;

    /**
     * The listener is final because the OK handler captures it.
     */
    public EditNicknameDialog(Context context, final OnNicknameListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        ((TextView) findViewById(R.id.dialog_edit_text_title)).setText("修改昵称");
        editText = (EditText) findViewById(R.id.dialog_edit_text_edt);
        editText.setHint("请输入昵称");
        findViewById(R.id.dialog_edit_text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_edit_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, a field containing only spaces yields the empty
                // string.
                listener.onConfirm(editText.getText().toString().trim());
            }
        });
    }

    public void setContent(String content) {
        editText.setText(content);
        // Moves the cursor to the end of the prefilled text; for example, after "abc" it sits at
        // index 3.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 提交前收起键盘
     */
    public void prepareSubmit() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token selects the window whose soft keyboard is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
