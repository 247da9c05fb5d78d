/*
 * Renders one game comment row: avatar, name, content with smiley spans, time, praise count and
 * nested replies. setComments binds a CommentBean.Comments and the game id, and must run before
 * any click, since every click handler reads mComments. Tapping the praise icon or its count sends
 * a ProtocolCommentRraise request when the user is logged in. A lock flag allows only one request
 * in flight, and the result flips the local praised state and count. The row registers with
 * ActivityObserver when inflated, and on activity destruction it unregisters and drops its view
 * references.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.protocol.ProtocolCommentRraise;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.utils.ToastUtils;

public class LayoutGameCommentItem extends LinearLayout  implements View.OnClickListener,
        ActivityObserver.ActivityDestroyListener {
    private ImageView mUserImg,mImgPraise;
    private TextView mUserName,mCommentContent,mCommentTime,mPraiseNumber;
    private View mLine;
    private ImageView mCommentReplyImage;
    private CommentBean.Comments mComments;
    private SubComentLayout mSubComentLayout;
    private String mGameId;
    /**
     * True while a praise request is pending; cleared in either callback so the next tap can send
     * again.
     */
    private boolean mPraiseRock;
    private ProtocolCommentRraise mProtocolCommentRraise;


    public LayoutGameCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserImg = (ImageView) findViewById(R.id.layout_game_comment_item_img);
        mUserName = (TextView) findViewById(R.id.layout_game_comment_item_name);
        mCommentContent = (TextView) findViewById(R.id.layout_game_comment_item_content);
        mCommentTime = (TextView) findViewById(R.id.layout_game_comment_item_time);
        mPraiseNumber = (TextView) findViewById(R.id.layout_game_comment_item_praise_number);
        mImgPraise =  (ImageView)findViewById(R.id.layout_game_comment_item_img_praise);
        mLine = findViewById(R.id.layout_game_comment_item_line);
        mCommentReplyImage = (ImageView)findViewById(R.id.layout_game_comment_item_reply_comment);
        mSubComentLayout = (SubComentLayout) findViewById(R.id.sub_comment_layout_content);
        // Registered at inflate time but reads mComments and mGameId when clicked, so it relies on
        // setComments having run.
        mSubComentLayout.setOnCommentItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    ActivityNavigator.openBlankPage(getContext(), mGameId, mComments.getCommentId(),
                            mComments.applyNum, mComments.getCommentUserName());
            }
        });
        //注册监听Acticity销毁
        ActivityObserver.getInstance().register(getContext(), this);
    }

    @Override
    public void onActivityDestory() {
        ActivityObserver.getInstance().unregister(getContext(), this);
        // After these are nulled, setComments or setLineVisiable would throw; the praise callback
        // checks mImgPraise for this reason.
        mUserImg = null;
        mUserName = null;
        mCommentContent = null;
        mCommentTime = null;
        mPraiseNumber = null;
        mImgPraise = null;
        mLine = null;
    }

    public void setComments(CommentBean.Comments mComments,String gameId) {
        this.mComments = mComments;
        this.mGameId = gameId;
        ImageLoader.loadImage(getContext(),this.mComments.getCommentUserPicUrl(),
                mUserImg, 0, 0, R.mipmap.user_icon);
        mUserName.setText(this.mComments.getCommentUserName());
        Spannable spannable = SmileUtils.getSmiledText(getContext(), this.mComments.getCommentContent());
        mCommentContent.setText(spannable);
        mCommentTime.setText(this.mComments.getCommentTime());
        // String concatenation turns the numeric praise count into text.
        mPraiseNumber.setText(""+this.mComments.getCommentPraise());
        if(this.mComments.getIsPraise()){
            mImgPraise.setImageResource(R.mipmap.comment_praise_click);
            mPraiseNumber.setSelected(true);
        } else {
            mImgPraise.setImageResource(R.mipmap.comment_praise);
            mPraiseNumber.setSelected(false);
        }
        // The listeners are re-created on each call, so a recycled row always acts on its latest
        // comment.
        mImgPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInst().isLogined()){
                    submitPraiseTask();
                } else {
                    ActivityNavigator.openLogin(getContext());
                }
            }
        });
        // Routed through onClick, which forwards to the praise icon so the login check is shared.
        mPraiseNumber.setOnClickListener(this);
        mCommentReplyImage.setOnClickListener(this);

        mSubComentLayout.setSubComments(this.mComments.applyList,this.mComments.applyNum);
        mCommentContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path checks that a game id is present; the reply icon and sub-comment
                // clicks open the page without the check.
                if(!TextUtils.isEmpty(mGameId)){
                    ActivityNavigator.openBlankPage(getContext(), mGameId, mComments.getCommentId(),
                            mComments.applyNum, mComments.getCommentUserName());
                }
            }
        });
    }

    public void setLineVisiable(int visibility) {
        mLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_game_comment_item_reply_comment){
            ActivityNavigator.openBlankPage(getContext(), mGameId, mComments.getCommentId(),
                    mComments.applyNum, mComments.getCommentUserName());
        }else if(v.getId() == R.id.layout_game_comment_item_praise_number){
            // performClick runs the praise icon's listener, so the count and the icon behave the
            // same.
            mImgPraise.performClick();
        }
    }

    private void submitPraiseTask() {
        // A second tap while a request is pending is ignored.
        if(!mPraiseRock){
            mPraiseRock = true;
            mProtocolCommentRraise = new ProtocolCommentRraise(getContext(),UserManager.getInst().getUserId(), mComments.getCommentId(),
                    new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    // getContext() is cast to Activity, so the row must be inflated with an
                    // Activity context. If the activity is finishing the callback returns early,
                    // and the lock stays set.
                    if(getContext() == null || ((Activity)getContext()).isFinishing()){
                        return;
                    }
                    mPraiseRock = false;
                    // The branch depends on the state before the request: a praised comment
                    // becomes unpraised and the reverse. Either way the new count comes from the
                    // protocol's mPraise, not from local arithmetic.
                    if(LayoutGameCommentItem.this.mComments.getIsPraise()){
                        LayoutGameCommentItem.this.mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                        LayoutGameCommentItem.this.mComments.setIsPraise(false);
                        ToastUtils.show(getContext(), "");
                        // The view may have been nulled by onActivityDestory while the request was
                        // pending.
                        if(mImgPraise!=null){
                            if(mImgPraise!=null) {
                                mImgPraise.setImageResource(R.mipmap.comment_praise);
                                mPraiseNumber.setText(mProtocolCommentRraise.mPraise+"");
                                mPraiseNumber.setSelected(false);
                            }
                        }
                    }else {
                        LayoutGameCommentItem.this.mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                        LayoutGameCommentItem.this.mComments.setIsPraise(true);
                        ToastUtils.show(getContext(), "");
                        if(mImgPraise!=null){
                            if(mImgPraise!=null) {
                                mImgPraise.setImageResource(R.mipmap.comment_praise_click);
                                mPraiseNumber.setText(mProtocolCommentRraise.mPraise+"");
                                mPraiseNumber.setSelected(true);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(int errorno, String errorStr) {
                    if(getContext() == null || ((Activity)getContext()).isFinishing())
                        return;
                    mPraiseRock = false;
                    // The server's error text is shown and the local praise state is left
                    // unchanged.
                    ToastUtils.show(getContext(), errorStr);
                }
            });
            mProtocolCommentRraise.postRequest();
        }
    }
}
