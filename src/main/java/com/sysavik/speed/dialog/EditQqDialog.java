/*
 * A single-field edit dialog: the constructor sets the title, hint and digit-only input, and OK
 * hands the raw text to the listener.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 修改QQ
 */
public class EditQqDialog extends Dialog {

    public interface OnQqListener {
        void onConfirm(String qq);
    }

    private EditText editText;

    public EditQqDialog(Context context, final OnQqListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        ((TextView) findViewById(R.id.dialog_edit_text_title)).setText("修改QQ");
        editText = (EditText) findViewById(R.id.dialog_edit_text_edt);
        editText.setHint("请输入QQ号");
        // TYPE_CLASS_NUMBER limits the keyboard to digits but does not check length or emptiness,
        // so the listener may receive "".
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewById(R.id.dialog_edit_text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_edit_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed untrimmed and the dialog stays open, so the listener must
                // dismiss it after validating. The listener must be non-null.
                listener.onConfirm(editText.getText().toString());
            }
        });
    }

    public void setContent(String content) {
        editText.setText(content);
    }
}
