/*
 * Hosts the app's five main tabs in a view pager driven by a bottom bar, checks for an app update
 * on start and acts on launch extras. The bottom bar's TextViews and the fragments are added in
 * the same order (home, rank, market, super, mine), so tab index, fragment index and the switch
 * cases in setSelected must stay aligned. initViews picks the starting tab from the "main_tab"
 * extra, then runs the version check and parses the intent. onNewIntent re-parses the extras of
 * later launches. The update flow goes from ProtocolCheckUpdate's callback into showUpdateDialog,
 * which either forces an update or offers one.
 */
package com.sysavik.speed.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerNoTitleActivity;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.dialog.AlertDialogUpdate;
import com.sysavik.speed.fragment.HomeFragment;
import com.sysavik.speed.fragment.MarketFragment;
import com.sysavik.speed.fragment.MyGameListFragment;
import com.sysavik.speed.fragment.RankFragment;
import com.sysavik.speed.fragment.SuperTabFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAdData;
import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.WelcomeAdHelper;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragPagerNoTitleActivity implements View.OnClickListener {

    public static final String EXTRA_FROM_AD = "from_ad";
    /**
     * Set from EXTRA_FROM_AD; when true the cached welcome ad is opened again.
     */
    private boolean fromAd;//是否是点击广告启动
    private TextView homeTab;
    private TextView rankTab;
    private TextView marketTab;
    private TextView superTab;
    private TextView mineTab;

    /**
     * Filled in initViews in index order; setSelected indexes it by page position, so positions
     * outside 0 to 4 would throw.
     */
    private List<TextView> tabViews = new ArrayList<TextView>();
    private HomeFragment homeFragment;
    private RankFragment rankFragment;
    private MarketFragment marketFragment;
    private SuperTabFragment superFragment;
    private MyGameListFragment mineFragment;


    private ProtocolCheckUpdate checkUpdateProtocol;//版本更新协议
    private AlertDialogUpdate updateDialog;//更新对话框

    /**
     * Launch source from the "from" extra; 0 means a plain launch, and
     * WelcomeActivity.FROM_ANY_PAGE means open a page by class name.
     */
    private int from;//起点
    private String gameId;//游戏id
    private String pageName;//页面名
    private String pageParams;//页面参数
    private String sdkGameInfo;


    @Override
    public void initViews() {
        super.initViews();
        homeTab = (TextView) findViewById(R.id.activity_main_buttom_tab_home);
        rankTab = (TextView) findViewById(R.id.activity_main_buttom_tab_rank);
        marketTab = (TextView) findViewById(R.id.activity_main_buttom_tab_market);
        superTab = (TextView) findViewById(R.id.activity_main_buttom_tab_super);
        mineTab = (TextView) findViewById(R.id.activity_main_buttom_tab_mine);
        homeTab.setOnClickListener(this);
        rankTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        superTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        tabViews.add(homeTab);
        tabViews.add(rankTab);
        tabViews.add(marketTab);
        tabViews.add(superTab);
        tabViews.add(mineTab);

        int currentTab = 0;

        // A missing "main_tab" extra leaves the home tab, index 0, selected.
        if (getIntent() != null && getIntent().hasExtra("main_tab")) {
            currentTab = getIntent()
                    .getIntExtra("main_tab", 0);
        }
        // The scroll action answers true on every check, so page changes here come from tab clicks
        // rather than from the pager itself.
        viewPager.setOnViewPagerScrollAction(new CustomViewPager.OnViewPagerScrollAction() {

            @Override
            public boolean unAbleScroll() {
                return true;
            }
        });
        //默认选中第几个
        this.selectPage(currentTab);

        // The update check starts before the intent is parsed; it is asynchronous, so a page
        // opened from the extras may appear before the dialog.
        checkVersion();
        handleIntentParams();
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public void setSelected(boolean isSelected, int position) {
        // Loads a fragment's data only when its tab becomes selected and the fragment exists; a
        // deselect just clears the tab's selected state.
        switch (position) {
            case 0:
                if (isSelected && homeFragment != null) {
                    homeFragment.lazyLoadData(this);
                }
                break;
            case 1:
                if (isSelected && rankFragment != null) {
                    rankFragment.lazyLoadData(this);
                }
                break;
            case 2:
                if (isSelected && marketFragment != null) {
                    marketFragment.lazyLoadData(this);
                }
                break;
            case 3:
                if (isSelected && superFragment != null) {
                    superFragment.lazyLoadData(this);
                }
                break;
            case 4:
                if (isSelected && mineFragment != null) {
                    mineFragment.lazyLoadData(this);
                }
                break;
        }
        if (isSelected) {
            viewPager.setCurrentItem(position);
        }
        // Runs for both select and deselect, so the bottom bar's highlight follows every call.
        tabViews.get(position).setSelected(isSelected);
    }

    public void checkVersion() {
        checkUpdateProtocol = new ProtocolCheckUpdate(this, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                    return;
                }
                // The response is read from the protocol object's own field, so the reference must
                // still be set here; it is cleared only after the dialog is shown.
                CheckUpdateBean updateBean = checkUpdateProtocol.mCheckUpdateBean;
                showUpdateDialog(updateBean);
                checkUpdateProtocol = null;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                    return;
                }
            }
        });
        checkUpdateProtocol.postRequest();
    }

    /***
     * 是否更新app
     *
     * @param updateBean
     */
    private void showUpdateDialog(final CheckUpdateBean updateBean) {
        // Shows a dialog only when the installed version code is lower than the server's and a
        // download URL is given. For example, installed 20190729 against server 20190801 gives a
        // dialog; equal codes give none.
        if (updateBean != null && CommonHelper.getVersionCode(this) < updateBean.mDownloadGameNeedChannelBean.versionCode) {
            if (!TextUtils.isEmpty(updateBean.mDownloadGameNeedChannelBean.gameDownloadUrl)) {
                // mustUpdate equal to 1 makes a non-cancelable dialog whose first button finishes
                // the activity, so the user cannot go on without updating; any other value lets
                // that button just dismiss.
                if (updateBean.mustUpdate == 1) {// 强制更新
                    updateDialog = new AlertDialogUpdate(this, updateBean, new AlertDialogUpdate.UpdateDialogListener() {
                        @Override
                        public void onButtonClick() {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new AlertDialogUpdate.UpdateDialogListener() {
                        @Override
                        public void onButtonClick() {
                            updateDialog.dismiss();
                            // The second button of both dialog kinds dismisses first and then
                            // starts the self-update with the base class's mHandler.
                            CommonHelper.appSelfUpdate(MainActivity.this, mHandler, updateBean);
                        }
                    });
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                } else {// 非强制更新
                    updateDialog = new AlertDialogUpdate(this, updateBean, new AlertDialogUpdate.UpdateDialogListener() {
                        @Override
                        public void onButtonClick() {
                            updateDialog.dismiss();
                        }
                    }, new AlertDialogUpdate.UpdateDialogListener() {
                        @Override
                        public void onButtonClick() {
                            updateDialog.dismiss();
                            CommonHelper.appSelfUpdate(MainActivity.this, mHandler, updateBean);
                        }
                    });
                    updateDialog.show();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntentParams, which reads getIntent(), sees the
        // new extras and not the original launch extras.
        setIntent(intent);
        if (intent != null) {
            handleIntentParams();
        }
    }

    /***
     * 解析传递的参数
     */
    private void handleIntentParams() {
        // Any exception while reading extras or navigating is caught and printed, so bad extras
        // never stop the main screen from opening.
        try {
            fromAd = getIntent().getBooleanExtra(EXTRA_FROM_AD, false);
            if (fromAd) {
                WelcomeAdHelper.openWelcomeAd(this, WelcomeAdHelper.loadCachedWelcomeAd());
            }
            from = getIntent().getIntExtra("from", 0);
            gameId = getIntent().getStringExtra("game_id");
            pageName = getIntent().getStringExtra("page_name");
            pageParams = getIntent().getStringExtra("page_params");
            sdkGameInfo = getIntent().getStringExtra("sdk_game_info");


            // Exactly one action runs per launch: open a named page, open the download manager for
            // a non-zero source, or report the app launch when the source is 0.
            if (from == WelcomeActivity.FROM_ANY_PAGE) {
                ActivityNavigator.openActivityByClassName(this, pageName, pageParams);
            } else {
                if (from != 0) {
                    //打开下载管理页面
                    ActivityNavigator.openDownloadManagerWithInfo(this, 0, from, gameId, sdkGameInfo);
                } else {
                    //上报激活
                    reportAppLaunch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报激活
     */
    private void reportAppLaunch() {
        // The launch report posts with type 1 and ignores both outcomes; a failed report is
        // neither retried nor shown.
        ProtocolAdData protocol = new ProtocolAdData(this, 1, new ProtocolBaseSign.ProtocolCallback() {

            @Override
            public void onSuccess(int code, String message, String data) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
        protocol.postRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_buttom_tab_home:
                selectPage(0);
                break;
            case R.id.activity_main_buttom_tab_rank:
                selectPage(1);
                break;
            case R.id.activity_main_buttom_tab_market:
                selectPage(2);
                break;
            case R.id.activity_main_buttom_tab_super:
                selectPage(3);
                break;
            case R.id.activity_main_buttom_tab_mine:
                selectPage(4);
                break;
        }
    }

    @Override
    public String setPageName() {
        return "主界面";
    }

    @Override
    public void addFragments() {
        // The super call runs first, and these five adds must keep the tab order used by onClick
        // and setSelected.
        super.addFragments();
        homeFragment = new HomeFragment();
        rankFragment = new RankFragment();
        marketFragment = new MarketFragment();
        superFragment = new SuperTabFragment();
        mineFragment = new MyGameListFragment();
        fragments.add(homeFragment);
        fragments.add(rankFragment);
        fragments.add(marketFragment);
        fragments.add(superFragment);
        fragments.add(mineFragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }
}
