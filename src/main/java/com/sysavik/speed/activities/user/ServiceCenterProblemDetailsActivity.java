/*
 * Shows the answer entries for one help question, identified by the id passed in the intent, and
 * scrolls the list to the entry given by the index extra once the data arrives. initViews reads
 * the extras and builds the adapter over the problems list. loadData fetches the entries and
 * refills that same list in place. A failed load shows the base class's failure view, and retrying
 * from it posts the request again with the same id.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.HelpCenterAdapter;
import com.sysavik.speed.bean.HelpCenterInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolHelpCenterInfo;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 客服中心-问题详情页
 */
public class ServiceCenterProblemDetailsActivity extends BaseLoadingActivity
{
    public static final String EXTRA_PROBLEM_ID     = "problem_id";                      //问题id
    public static final String EXTRA_PROBLEM_TITLE  = "problem_title";                   //问题标题
    public static final String EXTRA_PROBLEM_INDEX  = "problem_index";                   //问题索引
    private String             problemId;                                                //问题id
    private String             problemTitle;                                             //问题标题
    /**
     * Defaults to 0 when the extra is absent, which points at the first entry.
     */
    private int                problemIndex         = 0;                                 //问题索引
    private RecyclerView       recyclerView;                                             //问题详情列表
    private ArrayList<HelpCenterInfoBean> problems  = new ArrayList<>();                 //问题详情数据
    private HelpCenterAdapter adapter;                                                   //问题详情列表适配器
    private LinearLayoutManager layoutManager;                                           //问题详情列表布局管理器
    private ProtocolHelpCenterInfo infoRequest;                                          //问题详情数据请求

    @Override
    protected void initViews()
    {
        // loadData sends the id read here, so the request depends on this extra.
        this.problemId = getIntent().getStringExtra(EXTRA_PROBLEM_ID);
        this.problemTitle = getIntent().getStringExtra(EXTRA_PROBLEM_TITLE);
        this.problemIndex = getIntent().getIntExtra(EXTRA_PROBLEM_INDEX, 0);
        // A missing title extra gives null.
        setTitle(this.problemTitle);
        this.recyclerView = (RecyclerView) findViewById(R.id.activity_service_center_problem_details_recyclerview);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new HelpCenterAdapter(this, this.problems);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_service_center_problem_details;
    }

    @Override
    protected void initContent()
    {

    }

    @Override
    protected void loadData()
    {
        super.loadData();
        this.infoRequest = new ProtocolHelpCenterInfo(this, this.problemId, new ProtocolBaseSign.ProtocolCallback()
        {

            @Override
            public void onSuccess(int code, String msg, String data)
            {
                if (ServiceCenterProblemDetailsActivity.this != null && !ServiceCenterProblemDetailsActivity.this.isFinishing())
                {
                    // An empty answer keeps the previous entries; the adapter is still notified
                    // and the scroll still runs against whatever the list holds.
                    if (ServiceCenterProblemDetailsActivity.this.infoRequest.mDatas.size() > 0)
                    {
                        ServiceCenterProblemDetailsActivity.this.problems.clear();
                        ServiceCenterProblemDetailsActivity.this.problems.addAll(ServiceCenterProblemDetailsActivity.this.infoRequest.mDatas);
                    }
                    ServiceCenterProblemDetailsActivity.this.adapter.notifyDataSetChanged();
                    // The index is passed to CommonHelper.MoveToPosition only after the adapter
                    // has been notified, so it applies to the newly loaded rows.
                    CommonHelper.MoveToPosition(ServiceCenterProblemDetailsActivity.this.layoutManager, recyclerView, problemIndex);
                    hideLoading();

                    // Cleared after mDatas has been copied into the list.
                    infoRequest = null;
                }
            }

            @Override
            public void onFailure(int code, String msg)
            {
                if (ServiceCenterProblemDetailsActivity.this != null && !ServiceCenterProblemDetailsActivity.this.isFinishing())
                {
                    showLoadFailed();
                    infoRequest = null;
                }
            }
        });

        this.infoRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId()
    {
        return R.id.activity_service_center_problem_details_root;
    }

    @Override
    public void onLoadingFail()
    {
        super.onLoadingFail();
        // The retry shows the loading view and creates a fresh request with the same problemId.
        showLoading();
        loadData();
    }

    @Override
    public String setPagerName()
    {
        return "客服中心-问题详情";
    }
}
