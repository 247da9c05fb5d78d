/*
 * Shows the gifts the user has claimed in a vertical RecyclerView, inside BaseLoadingActivity's
 * loading, empty and failed states. loadData posts ProtocolMyGifts. On success, the list shared
 * with the adapter is refilled from the request's parsed mGifts, and either the empty message or
 * the list is shown; on failure, the failed state is shown. A retry from the failed state shows
 * the spinner and reloads.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GiftMineAdapter;
import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolMyGifts;

import java.util.ArrayList;

/**
 * 我的礼包
 */
public class MyGiftListActivity extends BaseLoadingActivity {

    /**
     * The adapter is given this same list instance, so it must be changed in place with clear and
     * addAll, not reassigned, for notifyDataSetChanged to show the new data.
     */
    private ArrayList<GiftMineBean> gifts = new ArrayList<>();
    private GiftMineAdapter adapter;
    /**
     * A field so the success callback can read mGifts from the request that produced it.
     */
    private ProtocolMyGifts giftsRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift_list;
    }

    @Override
    protected void initContent() {
        setTitle("我的礼包");
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_my_gift_list_root;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_my_gift_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GiftMineAdapter(this, gifts);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        giftsRequest = new ProtocolMyGifts(this, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isFinishing()) {
                    return;
                }
                // Cleared first so that a reload replaces the list instead of appending to it.
                gifts.clear();
                gifts.addAll(giftsRequest.mGifts);
                adapter.notifyDataSetChanged();
                if (gifts.isEmpty()) {
                    showNoData("您还没有领取礼包");
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    showLoadFailed();
                }
            }
        });
        giftsRequest.postRequest();
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // The spinner comes back before reloading so the failed view does not stay up while the
        // new request runs.
        showLoading();
        loadData();
    }

    @Override
    public String setPagerName() {
        return "我的礼包";
    }
}
