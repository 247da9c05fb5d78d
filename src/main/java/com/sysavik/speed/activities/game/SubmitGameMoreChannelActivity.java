/*
 * Lists a game's channels in a RecyclerView, loading them from ProtocolGameMoreChannel in
 * loadData, and lets the user submit a new one through a menu action that opens
 * AddMoreChannelDialog. The adapter and the dialog are both given the same channels list, and each
 * load refills that list in place so both see the latest data. A vote on any item and a successful
 * submission both run loadData again, so the list always comes back from the server rather than
 * being patched locally.
 */
package com.sysavik.speed.activities.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.SubmitChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.dialog.AddMoreChannelDialog;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAddMoreGameChannel;
import com.sysavik.speed.protocol.ProtocolGameMoreChannel;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.SubmitGameChannelItemLayout;

import java.util.ArrayList;

public class SubmitGameMoreChannelActivity extends BaseLoadingActivity{

	public static final String EXTRA_GAME_NAME = "game_name";
    public static final String EXTRA_GAME_ID = "game_id";

    private RecyclerView channelList;
    private SubmitChannelAdapter channelAdapter;
    /**
     * This list is never reassigned, only cleared and refilled, because the adapter and the dialog
     * keep the same instance.
     */
    private ArrayList<GameMoreChannelBean> channels = new ArrayList<GameMoreChannelBean>();

    private String gameId;
    private String gameName;

    private ProtocolGameMoreChannel channelListProtocol;
    private ProtocolAddMoreGameChannel addChannelProtocol;

    private AddMoreChannelDialog inputDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_game_more_channel;
    }

    @Override
    public String setPagerName() {
        return "单个游戏上报端口界面";
    }

    @Override
    protected void initViews() {
        channelList = (RecyclerView) findViewById(R.id.activity_submit_game_more_channel);

        // The vote callback ignores which item was voted on and reloads the whole list.
        channelAdapter = new SubmitChannelAdapter(this, 1, gameId
                ,channels,new SubmitGameChannelItemLayout.OnVoteItemListener(){

            @Override
            public void onItemVote(GameMoreChannelBean gameMoreChannelBean) {
                loadData();
            }
        });
        channelList.setLayoutManager(new LinearLayoutManager(this));
        channelList.setAdapter(channelAdapter);
    }

    @Override
    protected void initContent() {
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        // The title is the game name followed by a fixed suffix.
        setTitle(gameName + "-要端口");
        addMenu(R.string.add_channel);
    }

    @Override
    protected void onActionMenuClick(int itemIndex) {
        super.onActionMenuClick(itemIndex);
        // The dialog opens only after at least one channel has loaded; itemIndex is not checked,
        // so any menu item opens it.
        if(channels.size() > 0){
        	inputDialog = new AddMoreChannelDialog(this,channels,"");
        	inputDialog.setOnClickConfirmBtnListener(new BaseDialog.ConfirmClickListener() {
				@Override
				public void onConfirm() {
					String text = inputDialog.getChannelLayout().getEditTextString();
					if(!TextUtils.isEmpty(text)) {
						// reuse the id of an existing channel whose name matches, ignoring case
						GameMoreChannelBean bean = null;
						for (GameMoreChannelBean channel : channels) {
							// Names are compared in lower case, so typing "android" when "Android"
							// already exists reuses that channel's id instead of creating a new
							// entry.
							if (channel.channel_name.toLowerCase().equals(text.toLowerCase())) {
								bean = channel;
								break;
							}
						}
						showDlgLoading("正在提交数据");
						// With no matching channel an empty id is sent along with the typed name.
						addChannelProtocol = new ProtocolAddMoreGameChannel(SubmitGameMoreChannelActivity.this,
								gameId, bean == null ? "" : bean.channel_id, text, new ProtocolBaseSign.ProtocolCallback() {
							@Override
							public void onFailure(int code, String msg) {
								// On failure the dialog stays open with the typed text, so the
								// user can submit again.
								closeDlgLoading();
								if(SubmitGameMoreChannelActivity.this != null && !SubmitGameMoreChannelActivity.this.isFinishing()){
									ToastUtils.show(SubmitGameMoreChannelActivity.this, msg);
								}
							}

							@Override
							public void onSuccess(int code, String msg, String data) {
								closeDlgLoading();
								if(SubmitGameMoreChannelActivity.this != null && !SubmitGameMoreChannelActivity.this.isFinishing()){
									// The success toast shows the protocol's mMSG field rather
									// than the msg argument.
									ToastUtils.show(SubmitGameMoreChannelActivity.this, addChannelProtocol.mMSG);
									if(inputDialog != null){
										inputDialog.dismiss();
									}
									loadData();
								}
							}
						});
						addChannelProtocol.postRequest();
					}else{
						ToastUtils.show(SubmitGameMoreChannelActivity.this, "请填写端口名称");
					}
				}
			});
        	inputDialog.show();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        channelListProtocol = new ProtocolGameMoreChannel(this, gameId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // A failed load switches the loading view to its failed state and shows the
                // protocol's message.
                if(SubmitGameMoreChannelActivity.this != null && !SubmitGameMoreChannelActivity.this.isFinishing()){
                    showLoadFailed();
                    ToastUtils.show(SubmitGameMoreChannelActivity.this, channelListProtocol.mMSG);
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if(SubmitGameMoreChannelActivity.this != null && !SubmitGameMoreChannelActivity.this.isFinishing()){
                    // Clearing and refilling in place keeps the adapter's list reference valid
                    // before notifyDataSetChanged.
                    channels.clear();
                    channels.addAll(channelListProtocol.mGameMoreChannelBeans);
                    // Passes mTotal when it is positive and 1 otherwise, so a total of 5 passes 5
                    // and a total of 0 passes 1.
                    channelAdapter.setGameId(channelListProtocol.mTotal > 0 ? channelListProtocol.mTotal : 1);
                    channelAdapter.notifyDataSetChanged();
                    hideLoading();
                }
            }
        });
        channelListProtocol.postRequest();
    }

    /**
     * Names the container that holds the loading, failed and content states managed by
     * BaseLoadingActivity.
     */
    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_submit_game_more_channel_content;
    }
}
