/*
 * Customer-service screen that loads its data in one request, puts the contact entries into a
 * header view and the questions into a list, and shows a divider line once the list has scrolled.
 * The adapter is built over the problems list itself, so loadData refreshes the list by replacing
 * that list's contents and notifying. BaseLoadingActivity supplies the loading and failure states,
 * and retrying from the failure view repeats the whole load.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.ServiceCenterAdapter;
import com.sysavik.speed.bean.ServiceCenterBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol_comp.ProtocolServiceCenterData;
import com.sysavik.speed.widget.LayoutServiceCenterHead;

import java.util.ArrayList;

/**
 * 客服中心
 */
public class ServiceCenterActivity extends BaseLoadingActivity
{

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; it is cleared and refilled in place, never replaced.
     */
    private ArrayList<ServiceCenterBean> problems = new ArrayList<>();
    private ServiceCenterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProtocolServiceCenterData dataRequest;
    private LayoutServiceCenterHead headView;

    @Override
    protected void initViews()
    {
        final View projectionLine = findViewById(R.id.activity_service_center_projection_line);
        this.recyclerView = (RecyclerView) findViewById(R.id.activity_service_center_recyclerview);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.adapter = new ServiceCenterAdapter(this, this.problems);

        // Inflated with the list as parent but not attached, so it takes the list's layout params,
        // and setHeaderView then hands it to the adapter.
        this.headView = (LayoutServiceCenterHead) LayoutInflater.from(this).inflate(R.layout.layout_service_center_head, this.recyclerView, false);

        this.adapter.setHeaderView(this.headView);

        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the header row. Once its top has moved more than 10 px the line
                // shows: a top of -25 shows it, and -4 hides it. When the header is off screen the
                // lookup returns null and the line keeps its last state.
                View view = ServiceCenterActivity.this.recyclerView.getLayoutManager().findViewByPosition(0);
                if (view != null)
                {
                    if (Math.abs(view.getTop()) > 10)
                    {
                        projectionLine.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        projectionLine.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_service_center;
    }

    @Override
    protected void initContent()
    {
        setTitle("客服中心");
    }

    @Override
    protected void loadData()
    {
        super.loadData();
        this.dataRequest = new ProtocolServiceCenterData(this, new ProtocolBaseSign.ProtocolCallback()
        {
            @Override
            public void onSuccess(int code, String msg, String data)
            {
                if (ServiceCenterActivity.this != null && !ServiceCenterActivity.this.isFinishing())
                {
                    // An empty result leaves the header and the previous list as they were, while
                    // the list is still notified and loading is hidden.
                    if (ServiceCenterActivity.this.dataRequest.mQQDatas.size() > 0)
                    {
                        headView.setData(dataRequest.mQQDatas);
                    }

                    if (ServiceCenterActivity.this.dataRequest.mDatas.size() > 0)
                    {
                        ServiceCenterActivity.this.problems.clear();
                        ServiceCenterActivity.this.problems.addAll(ServiceCenterActivity.this.dataRequest.mDatas);
                    }
                    ServiceCenterActivity.this.adapter.notifyDataSetChanged();
                    hideLoading();

                    // Cleared only after its lists have been read above.
                    dataRequest = null;
                }
            }

            @Override
            public void onFailure(int code, String msg)
            {
                if (ServiceCenterActivity.this != null && !ServiceCenterActivity.this.isFinishing())
                {
                    showLoadFailed();
                    dataRequest = null;
                }
            }
        });

        this.dataRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId()
    {
        return R.id.activity_service_center_fl;
    }

    @Override
    public void onLoadingFail()
    {
        super.onLoadingFail();
        // The retry shows the loading view again and builds a fresh request.
        showLoading();
        loadData();
    }

    @Override
    public String setPagerName()
    {
        return "客服中心";
    }

}
