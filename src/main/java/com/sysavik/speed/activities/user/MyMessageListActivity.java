/*
 * Lists the push messages held by MessageManager and stays in sync by registering as its listener.
 * loadData first shows what is already stored, then calls MessageManager.init with the device IMEI
 * to refresh. Each onMessageChanged copies the manager's current messages into the adapter's list
 * and switches between the list and the "no messages" state. The listener is removed in
 * releaseViews.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MessageListAdapter;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.utils.MachineInfoUtil;

import java.util.ArrayList;

/**
 * 我的消息：本设备的消息，点开阅读，滑动删除
 */
public class MyMessageListActivity extends BaseLoadingActivity implements MessageManager.MessageListener {

    private ArrayList<JPushMessage> messages = new ArrayList<>();
    private MessageListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message_list;
    }

    @Override
    protected void initContent() {
        setTitle("我的消息");
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_my_message_list_root;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_my_message_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter(this, messages, null);
        recyclerView.setAdapter(adapter);
        // Paired with removeListener in releaseViews, so the manager stops calling back into this
        // page once it is torn down.
        MessageManager.getInstance().addListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Called directly so stored messages appear at once rather than only after the refresh.
        onMessageChanged();
        // 同时从服务器取新消息，存入后 onMessageChanged 刷新列表
        MessageManager.getInstance().init(MachineInfoUtil.getInstance().IMEI);
    }

    @Override
    public void onMessageChanged() {
        // Change callbacks can arrive while the page is closing; all list and view work is skipped
        // then.
        if (isFinishing()) {
            return;
        }
        messages.clear();
        messages.addAll(MessageManager.getInstance().getMessages());
        adapter.notifyDataSetChanged();
        if (messages.isEmpty()) {
            showNoData("暂无消息");
        } else {
            hideLoading();
        }
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        MessageManager.getInstance().removeListener(this);
    }

    @Override
    public String setPagerName() {
        return "我的消息";
    }
}
