/*
 * Shows one market category as a vertical list with a header view. The tab's name and type come in
 * as intent extras; the name titles the screen and the type filters the request. loadData fetches
 * the items through ProtocolBusinessList; success swaps them into the adapter's list and failure
 * shows the base class's load-failed state.
 */
package com.sysavik.speed.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MarketAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolBusinessList;
import com.sysavik.speed.widget.MarketTabInnerHeaderView;

import java.util.ArrayList;

public class MarketTabInnerActivity extends BaseLoadingActivity {
	public static String TAB_NAME = "tab_name";
	public static String TAB_TYPE = "tab_type";
	private TextView titleView;
	private RecyclerView recyclerView;
    private MarketTabInnerHeaderView headerView;
    private MarketAdapter marketAdapter;
    private ProtocolBusinessList businessProtocol;
    private ArrayList<MarketItemBean> marketItems = new ArrayList<MarketItemBean>();
    private String tabName, tabType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_tab_inner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The extras are read before super.onCreate so that tabName and tabType are already set if
    	// the base class's onCreate runs initViews or loadData.
    	tabName = getIntent().getStringExtra(TAB_NAME);
    	tabType = getIntent().getStringExtra(TAB_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    	titleView = (TextView)findViewById(R.id.activity_market_tab_inner_title);
    	titleView.setText(tabName);
        recyclerView = (RecyclerView)findViewById(R.id.activity_market_tab_inner_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is inflated with the RecyclerView as parent for layout params but not
        // attached, since the adapter places it as its header.
        headerView = (MarketTabInnerHeaderView)LayoutInflater.from(this).inflate(R.layout.layout_market_tab_inner_header, recyclerView, false);
        marketAdapter = new MarketAdapter(this, marketItems);
        marketAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(marketAdapter);
    }

    @Override
    protected void initContent() {
        // The base title bar is hidden; this screen's own titleView shows tabName instead.
        setTitleVisibility(View.GONE);
    }
    
    @Override
    protected void loadData() {
    	super.loadData();
    	businessProtocol = new ProtocolBusinessList(this, "", tabType, "", 0, 10, new ProtocolBaseSign.ProtocolCallback() {
			
			@Override
			public void onSuccess(int code, String message, String data) {
				// Callbacks that arrive after the activity began finishing are dropped, so views
				// are not updated on a closing screen.
				if(MarketTabInnerActivity.this == null || MarketTabInnerActivity.this.isFinishing()){
					return;
				}
				hideLoading();
				// The list is cleared and refilled rather than replaced, because marketAdapter
				// holds this same ArrayList instance.
				marketItems.clear();
				marketItems.addAll(businessProtocol.mMarketItemBeans);
				marketAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				if(MarketTabInnerActivity.this == null || MarketTabInnerActivity.this.isFinishing()){
					return;
				}
				showLoadFailed();
			}
		});
    	businessProtocol.postRequest();
    }

    @Override
    public String setPagerName() {
        return tabName;
    }

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_market_tab_inner_content;
	}
}
