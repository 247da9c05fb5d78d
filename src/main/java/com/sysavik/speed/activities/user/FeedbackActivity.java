/*
 * Takes feedback text, rejects blank input with a toast, and posts it through ProtocolFeedback
 * while a loading dialog covers the screen. Both callbacks close the dialog and show the server's
 * message. Success also closes the page; failure leaves it open so the same text can be sent
 * again. Each callback first checks isFinishing, because the response can arrive after the user
 * has left the page.
 */
package com.sysavik.speed.activities.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolFeedback;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseTitleActivity {

    private EditText contentEdit;
    /**
     * Kept as a field so the request object stays referenced by the page; each submit replaces it
     * with a new one.
     */
    private ProtocolFeedback feedbackRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initContent() {
        setTitle("意见反馈");
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.activity_feedback_edt_content);
        findViewById(R.id.activity_feedback_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces reaches submit as an empty string
                // and is rejected there.
                submit(contentEdit.getText().toString().trim());
            }
        });
    }

    private void submit(String content) {
        // TextUtils.isEmpty is true for both null and "", and no request is sent in either case.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入反馈内容");
            return;
        }
        showDlgLoading("正在提交");
        feedbackRequest = new ProtocolFeedback(this, content, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(FeedbackActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.show(FeedbackActivity.this, msg);
                }
            }
        });
        feedbackRequest.postRequest();
    }

    @Override
    public String setPagerName() {
        return "意见反馈";
    }
}
