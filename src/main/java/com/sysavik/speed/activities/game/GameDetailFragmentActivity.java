/*
 * Shows the content page for one ordinary game: a collapsing header with base info and a title, a
 * tab strip over a pager of four or five fragments, and a bottom bar that gives way to a comment
 * input on the comment tab. addFragments resolves the game id and an optional deliver bean from
 * the intent, and initViews builds the header and the tabs from those stored values. loadData then
 * fetches the full detail and refills the header and the bottom bar. The welfare tab is added only
 * when no bean was passed or the bean's mIsWelfare is set. When it is present it sits at index 1,
 * so indices coming from other widgets are shifted by one. Comment submissions are posted through
 * a reply protocol, and a successful post reloads the comment fragment.
 */
package com.sysavik.speed.activities.game;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerNoTitleActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.fragment.game.CommentsFragment;
import com.sysavik.speed.fragment.game.GameDetailFragment;
import com.sysavik.speed.fragment.game.GameGiftFragment;
import com.sysavik.speed.fragment.game.GameServerFragment;
import com.sysavik.speed.fragment.game.GameWelfareFragment;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGongLueReply;
import com.sysavik.speed.protocol.ProtocolNormalGameDetail;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.utils.ClickStatUtils;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.widget.LayoutGameDetailBaseInfoLayout;
import com.sysavik.speed.widget.LayoutGameDetailBottomCommentLayout;
import com.sysavik.speed.widget.LayoutGameDetailReplyLayout;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;
import com.sysavik.speed.widget.ScrollTabLayout;

/**
 * 普通游戏内容页
 */
public class GameDetailFragmentActivity extends BaseFragPagerNoTitleActivity implements
        AppBarLayout.OnOffsetChangedListener {

    /**
     * Intent extra holding the game id as a string; it is used only when no deliver bean could be
     * read.
     */
    public static final String EXTRA_GAME_ID = "gameId";
    /**
     * Intent extra for the tab to open first, read with a default of 0. It is passed straight to
     * selectPage, so the same number can mean different tabs depending on whether the welfare tab
     * exists.
     */
    public static final String EXTRA_TAB_INDEX = "tabIndex";
    /**
     * Intent extra holding a serializable GameDetailDeliverBean. When it is present, its gameId
     * overrides EXTRA_GAME_ID and its data fills the header before the network detail arrives.
     */
    public static final String EXTRA_GAME = "extra_game_diliver_bean";

    private GameDetailFragment detailFragment;
    /**
     * Stays null when a bean was passed with mIsWelfare false, because no welfare tab is created
     * in that case.
     */
    private GameWelfareFragment welfareFragment;
    private GameServerFragment serverFragment;
    private GameGiftFragment giftFragment;
    private CommentsFragment commentFragment;

    private AppBarLayout appBarLayout; //游戏内容页 头部
    private LayoutGameDetailBaseInfoLayout baseInfoLayout; //游戏基本信息
    private ScrollTabLayout gameTabLayout; //可滑动tab
    private TextView headerTextView;
    private TextView infoTextView;
    private TextView subTextView;
    private TextView tagTextView;

    private TextView titleTextView; //标题
    /**
     * This value is also the full fade distance used by onOffsetChanged.
     */
    private int toolbarHeight; //appbar的高  -- 在initview时赋值，固定值

    private LayoutGameDetailBottomCommentLayout bottomCommentLayout; //底部layout
    private LayoutGameDetailReplyLayout replyLayout; //游戏评论回复输入框

    /**
     * Created anew by each loadData call and set back to null by the callbacks.
     */
    private ProtocolNormalGameDetail detailProtocol; //游戏详情的接口
    /**
     * Reassigned on every submit; the callbacks read the result texts mMSG and mNotice through
     * this field.
     */
    private ProtocolGongLueReply replyProtocol; //评论或回复协议

    /**
     * Null when the extra is absent or could not be cast; every use below falls back to gameId in
     * that case.
     */
    private GameDetailDeliverBean gameDeliverBean;
    private String gameId; //游戏id
    private int initialTabIndex; //跳转到哪个tab默认是0 --详情

    @Override
    public void addFragments() {
        super.addFragments();
        // If the extra has another type, the cast throws, the exception is caught and the bean
        // stays null, so only EXTRA_GAME_ID is used.
        try {
            gameDeliverBean = (GameDetailDeliverBean) getIntent().getSerializableExtra(EXTRA_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When a bean was read, its id replaces this value two lines below.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        initialTabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
        if (gameDeliverBean != null) {
            gameId = gameDeliverBean.gameId;
        }

        // Opening from a message records a click statistic and marks the message read, both keyed
        // by the resolved game id.
        if (getIntent().hasExtra("fromMessage")) {
            ClickStatUtils.record(gameId, 1);
            MessageManager.getInstance().markRead(this, gameId);
        }

    }

    @Override
    protected void releaseViews() {
        // Drops every view, fragment and protocol reference, emptying the layouts with
        // removeAllViews first. gameId also becomes null, so getContentId returns null from then
        // on.
        super.releaseViews();
        headerTextView = null;
        infoTextView = null;
        subTextView = null;
        tagTextView = null;
        if (detailFragment != null) {
            detailFragment = null;
        }
        if (welfareFragment != null) {
            welfareFragment = null;
        }
        if (serverFragment != null) {
            serverFragment = null;
        }
        if (giftFragment != null) {
            giftFragment = null;
        }
        if (commentFragment != null) {
            commentFragment = null;
        }
        titleTextView = null;
        if (appBarLayout != null) {
            appBarLayout.removeAllViews();
            appBarLayout = null;
        }
        if (baseInfoLayout != null) {
            baseInfoLayout.removeAllViews();
            baseInfoLayout = null;
        }
        if (detailProtocol != null) {
            detailProtocol = null;
        }
        if (bottomCommentLayout != null) {
            bottomCommentLayout.removeAllViews();
            bottomCommentLayout = null;
        }
        if (replyLayout != null) {
            replyLayout.removeAllViews();
            replyLayout = null;
        }
        if (replyProtocol != null) {
            replyProtocol = null;
        }

        gameDeliverBean = null;
        gameId = null;
    }

    @Override
    public String getContentId() {
        return gameId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_game_content;
    }

    @Override
    public void initViews() {
        baseInfoLayout = (LayoutGameDetailBaseInfoLayout) findViewById(R.id.layout_game_detail_baseinfo_root);
        // Converts 45.5 dp to pixels for the current screen; this is the collapse distance over
        // which the title fades in.
        toolbarHeight = DensityUtils.dp2px(this, 45.5f);
        titleTextView = (TextView) findViewById(R.id.layout_game_detail_title_text);
        // The title starts fully visible; later offset callbacks set its alpha from the app bar's
        // position.
        titleTextView.setAlpha(1f);
        appBarLayout = (AppBarLayout) findViewById(R.id.activity_gamecontent_appbar);

        gameTabLayout = (ScrollTabLayout) findViewById(R.id.layout_game_content_tabs);
        gameTabLayout.setIsScroll(false);
        gameTabLayout.setOnTabSeletedListener(new ScrollTabLayout.OnTabSeletedListener() {
            @Override
            public void onSeletedTab(int position) {
                // Tab titles and fragments are added in the same order, so a tab's position is
                // also its pager index.
                viewPager.setCurrentItem(position);
            }
        });

        appBarLayout.addOnOffsetChangedListener(this);

        bottomCommentLayout = (LayoutGameDetailBottomCommentLayout) findViewById(R.id.gamecontent_bottom_layout);

        /**游戏回复layout*/
        replyLayout = (LayoutGameDetailReplyLayout) findViewById(R.id.game_reply_layout);
        replyLayout.setOnCommentSubmitListener(new LayoutGameDetailReplyLayout.OnCommentSubmitListener() {
            @Override
            public void onSubmit(String content, String photos) {
                // Posts the comment for gameId with the fixed type value "1", the current user's
                // id, and the photos string supplied by the reply layout.
                replyProtocol = new ProtocolGongLueReply(GameDetailFragmentActivity.this, gameId, content,
                        "1", UserManager.getInst().getUserId(), photos, new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Results that arrive after the activity has started finishing are
                        // dropped, so no toast or view update is aimed at a closing screen.
                        if (GameDetailFragmentActivity.this != null && !GameDetailFragmentActivity.this.isFinishing()) {
                            ToastUtils.show(GameDetailFragmentActivity.this, replyProtocol.mMSG);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (GameDetailFragmentActivity.this != null && !GameDetailFragmentActivity.this.isFinishing()) {
                            // A non-empty notice from the server replaces the default success
                            // toast.
                            if (!TextUtils.isEmpty(replyProtocol.mNotice)) {
                                ToastUtils.show(GameDetailFragmentActivity.this, replyProtocol.mNotice);
                            } else {
                                ToastUtils.show(GameDetailFragmentActivity.this, "评论提交成功!");
                            }

                            // Clears the input and reloads the comment list so that the new
                            // comment can show up.
                            replyLayout.cleanText();

                            if (commentFragment != null) {
                                commentFragment.loadData(GameDetailFragmentActivity.this);
                            }
                        }
                    }
                });
                replyProtocol.postRequest();
            }
        });

        // Fills the header from the passed bean, which may be null; loadData later overwrites it
        // with the fetched detail.
        baseInfoLayout.setBaseInfo(gameDeliverBean);
        if (gameDeliverBean != null && gameDeliverBean.gameName != null) {
            titleTextView.setText(gameDeliverBean.gameName);
        }
        // 详情
        detailFragment = GameDetailFragment
                .newInstance(gameDeliverBean == null ? gameId : gameDeliverBean.gameId);
        fragments.add(detailFragment);
        titles.add("详情");
        // The welfare shortcut selects page 1 only when there are five tabs, which is exactly when
        // the welfare tab sits at index 1; with four tabs the click does nothing.
        detailFragment.setGoFuliListener(new LayoutNormalGameDetailLayout.IGoFuliListener() {
            @Override
            public void onClick() {
                if (fragments.size() == 5) {
                    selectPage(1);
                }
            }
        });
        // 福利
        if (gameDeliverBean != null) {
           // With a bean, the welfare tab depends on mIsWelfare; without a bean it is always
           // added.
           if (gameDeliverBean.mIsWelfare)
           {
               welfareFragment = GameWelfareFragment
                       .newInstance(gameDeliverBean.gameId);
               fragments.add(welfareFragment);
               titles.add("福利");
           }
        }else{
            welfareFragment = GameWelfareFragment
                    .newInstance(gameId);
            fragments.add(welfareFragment);
            titles.add("福利");

        }

        // 开服
        serverFragment = GameServerFragment
                .newInstance(gameDeliverBean == null ? gameId : gameDeliverBean.gameId);
        fragments.add(serverFragment);
        titles.add("开服");
        // 礼包
        giftFragment = GameGiftFragment
                .newInstance(gameDeliverBean == null ? gameId : gameDeliverBean.gameId);
        fragments.add(giftFragment);
        titles.add("礼包");
        // 评论
        commentFragment = CommentsFragment
                .newInstance(gameDeliverBean == null ? gameId : gameDeliverBean.gameId);
        fragments.add(commentFragment);
        titles.add("评论");

        // Tabs, titles and fragments share one order: detail, optional welfare, server, gift,
        // comments.
        gameTabLayout.setTabs(titles);

        // Runs after every add so the pager knows all four or five pages before selectPage is
        // called.
        pagerAdapter.notifyDataSetChanged();

        // The intent index is used as given. For example, index 1 opens welfare when there are
        // five tabs but opens server when there are four.
        selectPage(initialTabIndex);

    }

    @Override
    public void loadData() {
        // Uses the same id rule as the fragments: the bean's id when a bean exists, otherwise
        // gameId.
        detailProtocol = new ProtocolNormalGameDetail(this, gameDeliverBean == null ? gameId : gameDeliverBean.gameId,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (GameDetailFragmentActivity.this != null && !GameDetailFragmentActivity.this.isFinishing()) {
                            bottomCommentLayout.setGameDetailBean(detailProtocol.mNormalGameDetailBean);
                            bottomCommentLayout.setOnSelectTabListener(new LayoutGameDetailBottomCommentLayout.OnSelectTabListener() {

                                @Override
                                public void setSelectTab(int index) {
                                    // With four tabs the bottom bar's index is used directly. With
                                    // five it is shifted past the welfare tab, so index 2 selects
                                    // page 3. Any other tab count ignores the request.
                                    if (fragments.size() == 4) {
                                        selectPage(index);
                                    } else if (fragments.size() == 5) {
                                        selectPage(index + 1);
                                    }
                                }
                            });
                            baseInfoLayout.setBaseInfo(detailProtocol.mNormalGameDetailBean);
                            titleTextView.setText(detailProtocol.mNormalGameDetailBean.gameName);
                            // A tui_game value of 2 shows the single tui_tag; any other value
                            // shows the tags list.
                            if (detailProtocol.mNormalGameDetailBean.tui_game ==2){
                                baseInfoLayout.setTuiTag(detailProtocol.mNormalGameDetailBean.tui_tag);

                            }else {
                                baseInfoLayout.setTags(detailProtocol.mNormalGameDetailBean.tags);
                            }
                            // Cleared only on this branch; if the activity was finishing, the
                            // reference stays until the next loadData or releaseViews.
                            detailProtocol = null;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure shows nothing to the user; it only drops the protocol
                        // reference.
                        detailProtocol = null;
                    }
                });
        detailProtocol.postRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 60821 combined with RESULT_OK reloads the comments; every other result
        // is left to the base class.
        if (requestCode == 60821 && resultCode == RESULT_OK) {
            if (commentFragment != null) {
                commentFragment.loadData(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open expression panel and consumes the key; only a press that
            // finds the panel closed reaches the base handling.
            if (replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
                replyLayout.getExpressionLayout().setVisibility(View.GONE);
                replyLayout.setPFaceTextSelected();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (titleTextView != null) {
            // verticalOffset is 0 when the bar is fully expanded and grows negative as it
            // collapses. Up to 41 dp of collapse the title stays hidden. Past that, alpha is 1 -
            // (toolbarHeight + offset) / toolbarHeight, which equals -offset / toolbarHeight. With
            // toolbarHeight at 91 px and an offset of -85, alpha is 1 - 6/91, about 0.93; at -91
            // it reaches 1.
            if (Math.abs(verticalOffset) <= DensityUtils.dp2px(GameDetailFragmentActivity.this, 41)) {
                titleTextView.setAlpha(0);
            } else {
                float alpha = 1 - (toolbarHeight + verticalOffset) / (float) toolbarHeight;
                titleTextView.setAlpha(alpha);
            }

        }
    }

    @Override
    public String setPageName() {
        return "普通游戏内容页";
    }

    @Override
    public void setSelected(boolean isSelected, int position) {
        // Every tab change first resets the input state: it hides the reply box, the keyboard and
        // the expression panel, then shows the bottom bar again.
        if (replyLayout != null) {
            replyLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(this);
            if (replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
                replyLayout.getExpressionLayout().setVisibility(View.GONE);
                replyLayout.setPFaceTextSelected();
            }
        }
        if (bottomCommentLayout != null)
            bottomCommentLayout.setVisibility(View.VISIBLE);

        // The tab strip is updated for both selection and deselection; the remaining steps run
        // only for the newly selected position.
        gameTabLayout.setTab(isSelected, position);
        if (isSelected) {
            // Also lazy-loads the selected fragment, so every entry in fragments must be a
            // BaseFragment or the cast throws.
            viewPager.setCurrentItem(position);
            ((BaseFragment) fragments.get(position)).lazyLoadData(this);
            //当前如果是评论页，显示评论输入框
            if (fragments.get(position) instanceof CommentsFragment) {
                replyLayout.setVisibility(View.VISIBLE);
                bottomCommentLayout.setVisibility(View.GONE);
            }
            // The analytics event name is the tab title followed by a fixed suffix.
            AnalyticsTracker.trackGameDetailClick(this, titles.get(position)
                    .toString() + "按钮");
        }
    }
}
