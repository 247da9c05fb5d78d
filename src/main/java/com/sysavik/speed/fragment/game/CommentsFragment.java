/*
 * Shows a game's comments in pages and fetches more as the user scrolls. loadData asks
 * ProtocolGetGameComments for 5 comments from offset 0, and only a full first page attaches the
 * scroll listener, which calls loadMoreComments to request 10 more starting at the number already
 * held. commentRequest is set before each request is posted and cleared at the end of a callback,
 * and the scroll listener does nothing while it is non-null, so one page request runs at a time.
 * An empty page removes the scroll listener and ends paging.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.CommentAdapter;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameComments;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class CommentsFragment extends BaseFragment {
    RecyclerView recyclerView;
    private ArrayList<CommentBean.Comments> comments = new ArrayList<>();

    private ProtocolGetGameComments commentRequest;

    private String gameId;

    private CommentAdapter commentAdapter;
    private FootView footView;

    /**
     * The game id travels in the arguments bundle under "gameId", which initView reads back, so
     * the fragment has to be created through this method.
     */
    public static CommentsFragment newInstance(String gameId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the field's layout manager rather than the callback parameter; the item count
            // includes any header and footer rows the adapter adds.
            LinearLayoutManager lm = (LinearLayoutManager) CommentsFragment.this.recyclerView.getLayoutManager();
            int allItem = lm.getItemCount();
            int visibleItem = lm.findLastVisibleItemPosition();
            if (commentRequest != null) {
                return;
            }
            // Loads only when scrolling down and the last visible row is within two of the end:
            // with 12 rows, last visible position 10 triggers (10 is not below 10), while position
            // 9 does not.
            if (visibleItem < allItem - 2 || dy <= 0) {
                return;
            }

            loadMoreComments();
        }
    };

    private void loadMoreComments() {
        footView.show();
        // The offset is the number of comments already shown and the page size is 10, so after the
        // first 5 the next request starts at 5.
        commentRequest = new ProtocolGetGameComments(getContext(), gameId, comments.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int statusCode, String msg) {
                // Both callbacks return at once when the host is gone or finishing, before
                // touching any view.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                footView.hide();
                showLoadFailed();
                ToastUtils.show(getContext(), "加载失败");
                commentRequest = null;
            }

            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                if (commentRequest.mCommentBean.getComments().size() > 0) {
                    //存在更多评论，追加到列表
                    int position = comments.size() + commentAdapter.getHeaderCount();
                    comments.addAll(commentRequest.mCommentBean.getComments());
                    commentAdapter.notifyItemRangeInserted(position, commentRequest.mCommentBean.getComments().size());
                }
                if (commentRequest.mCommentBean.getComments().size() >= 10) {
                    footView.invisible();
                }
                // An empty page means the end was reached, so paging stops and the footer is
                // hidden.
                if (commentRequest.mCommentBean.getComments().size() == 0) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.show(getContext(), "没有更多数据");
                    footView.hide();
                }
                commentRequest = null;
            }
        });
        commentRequest.postRequest();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.layout_normal_game_detail_content);
        // The adapter and every request use gameId, so it is read before they are built.
        gameId = getArguments().getString("gameId");
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_game_detail_title_recyclerview);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);

        commentAdapter = new CommentAdapter(getContext(), comments, gameId);
        footView = new FootView(getContext(), recyclerView);
        // The paging callbacks show, hide or blank this footer through footView.
        commentAdapter.setFooterView(footView.getView());

        recyclerView.setAdapter(commentAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gamecontent_comment;
    }

    @Override
    public String setPagerName() {
        return "游戏内容-评论";
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        gameId = null;
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (commentRequest != null) {
            commentRequest = null;
        }
        footView = null;
        commentAdapter = null;

        if (comments != null) {
            comments.clear();
            comments = null;
        }
        scrollListener = null;
    }

    @Override
    public void loadData(Context context) {
        // First page: offset 0, size 5.
        commentRequest = new ProtocolGetGameComments(getContext(), gameId, 0, 5, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int statusCode, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFailed();
                commentRequest = null;
            }

            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // Replaces rather than appends, so running loadData again shows only the first
                // page.
                comments.clear();
                comments.addAll(commentRequest.mCommentBean.getComments());
                commentAdapter.notifyDataSetChanged();

                if (comments.size() >= 5) {
                    //可能还有更多评论，滑动到底部时加载更多
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    // Fewer than 5 comments means the first page was short, so no further pages
                    // are requested.
                    recyclerView.removeOnScrollListener(scrollListener);
                }

                // The choice between the empty text and the content is made on the count after the
                // first page.
                if (comments.size() == 0) {
                    showEmpty("暂无评论");
                } else {
                    showContent();
                }

                commentRequest = null;
            }
        });
        commentRequest.postRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
