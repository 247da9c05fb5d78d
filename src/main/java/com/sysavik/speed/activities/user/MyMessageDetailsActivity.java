/*
 * Looks up one stored push message through MessageManager, using the id passed under EXTRA_ID, and
 * fills in its title, formatted time and content. If no message is found, the three views keep
 * whatever the layout gives them.
 */
package com.sysavik.speed.activities.user;

import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.utils.CommonHelper;

/**
 * 消息详情
 */
public class MyMessageDetailsActivity extends BaseTitleActivity {

    /**
     * Intent extra key; the opening caller must put the message id under this name.
     */
    public static final String EXTRA_ID = "message_activity_id";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message_details;
    }

    @Override
    protected void initContent() {
        setTitle("消息详情");
    }

    @Override
    protected void initViews() {
        // Read once when the views are set up, so later changes to the stored message do not show
        // on this page.
        JPushMessage message = MessageManager.getInstance().getMessage(getIntent().getStringExtra(EXTRA_ID));
        if (message != null) {
            ((TextView) findViewById(R.id.activity_my_message_details_title)).setText(message.mationTitle);
            ((TextView) findViewById(R.id.activity_my_message_details_time))
                    .setText(CommonHelper.formatTimeSecond(message.mationTime));
            ((TextView) findViewById(R.id.activity_my_message_details_content)).setText(message.mationContent);
        }
    }

    @Override
    public String setPagerName() {
        return "消息详情";
    }
}
