/*
 * Lets the user request support for a game by entering its name and picking or typing a port name
 * from a server-provided word list. loadData fetches all port words into allPortWords and
 * filteredPortWords. Typing in the port field filters and ranks the words into the drop-down list,
 * and tapping a word selects it. Submit sends the game name with either the selected word's id and
 * name or, with no selection, id 0 and the raw text. selectedPortWord is shared by the watcher,
 * the filter, the click handler and submit.
 */
package com.sysavik.speed.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.PortWordAdapter;
import com.sysavik.speed.bean.PortAssociativeWordBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAddMoreGame;
import com.sysavik.speed.protocol.ProtocolPortWordList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请插件化页面
 *
 */
public class UploadGameResouceActivity extends BaseLoadingActivity implements View.OnClickListener {

	private TextView tipView;
	private EditText gameNameEdit;
	private EditText gamePortEdit;
	private LinearLayout portListLayout;
	private ImageButton expandButton;
	private RecyclerView portListView;
	private LinearLayoutManager layoutManager;
	private PortWordAdapter portAdapter;
	private Button submitButton;

	private ProtocolPortWordList portWordProtocol;
	/**
	 * Full word list from the server; filteredPortWords is the adapter's list and is rebuilt from
	 * this on each edit.
	 */
	private ArrayList<PortAssociativeWordBean> allPortWords = new ArrayList<PortAssociativeWordBean>();
	private ArrayList<PortAssociativeWordBean> filteredPortWords = new ArrayList<PortAssociativeWordBean>();
	/**
	 * The word whose id is sent on submit; cleared whenever the field text stops equalling its
	 * name.
	 */
	private PortAssociativeWordBean selectedPortWord;
	private ProtocolAddMoreGame addGameProtocol;

	@Override
	protected void initViews() {
		tipView = (TextView) findViewById(R.id.activity_uploadgameresouce_tip);
		gameNameEdit = (EditText) findViewById(R.id.activity_uploadgameresouce_gamename_ll_edit);
		gamePortEdit = (EditText) findViewById(R.id.activity_uploadgameresouce_gameport_ll_edit);
		portListLayout = (LinearLayout) findViewById(R.id.activity_uploadgameresouce_portlist_ll);
		expandButton = (ImageButton) findViewById(R.id.activity_uploadgameresouce_gameport_ll_btn);
		portListView = (RecyclerView) findViewById(R.id.activity_uploadgameresouce_portlist_ll_recyclerview);
		layoutManager = new LinearLayoutManager(this);
		portListView.setLayoutManager(layoutManager);
		portAdapter = new PortWordAdapter(this, filteredPortWords);
		portListView.setAdapter(portAdapter);
		submitButton = (Button) findViewById(R.id.activity_uploadgameresouce_btn_submit);
		portAdapter.setClickListener(new PortSelectHandler());
		expandButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		gamePortEdit.addTextChangedListener(new SearchTextWatcher());
		tipView.setText("填写您想要的游戏名称与端口信息\n星河助手技术大大会根据大家的反馈进行相对应的游戏适配！");
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//if has selected a word
			if (selectedPortWord != null && !s.toString().equals(selectedPortWord.name)) {
				selectedPortWord = null;
			}
			String keyword = s.toString();
			portAdapter.setKeyword(keyword);
			if (s.length() > 0) {
				// Keeps the cursor at the end of the typed text.
				gamePortEdit.setSelection(keyword.length());
				filterPortWords(keyword);
				if(allPortWords != null && portAdapter != null){
					portAdapter.notifyDataSetChanged();
				}
				// The drop-down opens only when at least one word matches; an empty result hides
				// it.
				if (filteredPortWords.size() > 0) {
					showPortList();
				} else {
					hidePortList();
				}
			} else {
				// Clearing the field restores the full list but keeps the drop-down hidden until
				// the expand button or new text opens it.
				filteredPortWords.clear();
				filteredPortWords.addAll(allPortWords);
				portAdapter.notifyDataSetChanged();
				hidePortList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void submitGame(String gameName, int portId, String portName) {
		// The name is checked before the port, so only one toast shows even when both are empty.
		if (gameName.isEmpty()) {
			Toast.makeText(this, "请填写游戏名称", Toast.LENGTH_SHORT).show();
		} else if (portName.isEmpty()) {
			Toast.makeText(this, "请填写游戏端口", Toast.LENGTH_SHORT).show();
		} else {
			addGameProtocol = new ProtocolAddMoreGame(this, gameName, String.valueOf(portId), portName, new ProtocolBaseSign.ProtocolCallback() {
	
				@Override
				public void onSuccess(int code, String message, String data) {
					if (!isFinishing()) {
						Toast.makeText(UploadGameResouceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// Clearing the port field fires the watcher's empty-text branch, which
						// resets the filtered list and hides the drop-down.
						gameNameEdit.setText("");
						gamePortEdit.setText("");
						portWordProtocol = null;
					}
				}
	
				@Override
				public void onFailure(int errorCode, String message) {
					if (!isFinishing()) {
						Toast.makeText(UploadGameResouceActivity.this, message, Toast.LENGTH_SHORT).show();
						portWordProtocol = null;
					}
				}
			});
			addGameProtocol.postRequest();
		}
	}

	/**
	 * Ranks each word by how it matches the keyword, ignoring case: 0 for the whole name, 1 when
	 * find locates it inside, and 2, which leaves the word out. For keyword "qq" and names "QQ",
	 * "QQ Music" and "Mail", the list becomes QQ then QQ Music, and QQ becomes selectedPortWord. A
	 * typed exact match counts as picked even without a tap.
	 */
	private void filterPortWords(String keyword) {
		filteredPortWords.clear();
		// the keyword is matched literally, not as a regular expression
		Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
		for (PortAssociativeWordBean word : allPortWords) {
			Matcher m = p.matcher(word.name);
			if (m.matches()) {
				word.sortVale = 0;
				selectedPortWord = word;
				filteredPortWords.add(word);
			} else {
				if (m.find()) {
					word.sortVale = 1;
					filteredPortWords.add(word);
				} else {
					word.sortVale = 2;
				}
			}
		}
		// Sorts ascending by rank so exact matches come first; Collections.sort is stable, so
		// words of equal rank keep the server's order.
		Collections.sort(filteredPortWords, new Comparator<PortAssociativeWordBean>() {
			@Override
			public int compare(PortAssociativeWordBean b1, PortAssociativeWordBean b2) {
				return b1.sortVale - b2.sortVale;
			}
		});
	}

	private class PortSelectHandler implements PortWordAdapter.PortWordClickListener {

		@Override
		public void onWordClick(PortAssociativeWordBean word) {
			// The selection is set before setText, so the watcher sees text equal to its name and
			// keeps it.
			selectedPortWord = word;
			gamePortEdit.setText(word.name);
			// setText runs the watcher, which may open the list again; hiding after it leaves the
			// list closed after a pick.
			hidePortList();
		}
	}

	private void showPortList() {
		portListLayout.setVisibility(View.VISIBLE);
		expandButton.setImageResource(R.mipmap.game_detail_up);

	}

	private void hidePortList() {
		portListLayout.setVisibility(View.GONE);
		expandButton.setImageResource(R.mipmap.game_detail_down);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_uploadgameresouce;
	}

	@Override
	protected void initContent() {
		super.setTitle("申请插件化");
	}

	@Override
	protected void loadData() {
		super.loadData();
		portWordProtocol = new ProtocolPortWordList(this, new ProtocolBaseSign.ProtocolCallback() {

			@Override
			public void onSuccess(int code, String message, String data) {
				// Both lists are filled so the drop-down shows every word before anything is
				// typed.
				if (!isFinishing()) {
					allPortWords.clear();
					allPortWords.addAll(portWordProtocol.mPortWordList);
					filteredPortWords.clear();
					filteredPortWords.addAll(portWordProtocol.mPortWordList);
					hideLoading();
					portAdapter.notifyDataSetChanged();
					portWordProtocol = null;
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				if (!isFinishing()) {
					showLoadFailed();
					portWordProtocol = null;
				}
			}
		});
		portWordProtocol.postRequest();
	}
	
	@Override
	protected void releaseViews() {
		// Drops references to views, the adapter, the protocols and the loaded list once the base
		// class releases its views.
		super.releaseViews();
		tipView = null;
		gameNameEdit = null;
		gamePortEdit = null;
		if(expandButton != null){
			expandButton.setImageResource(0);
			expandButton = null;
		}
		if(portListView != null){
			portListView.removeAllViews();
			portListView = null;
		}
		if(portListLayout != null){
			portListLayout.removeAllViews();
			portListLayout = null;
		}
		submitButton = null;
	    if(layoutManager != null){
	    	layoutManager.removeAllViews();
	    	layoutManager = null;
	    }
		portAdapter = null;
		portWordProtocol = null;
		if(allPortWords != null){
			allPortWords.clear();
			allPortWords = null;
		}
		selectedPortWord = null;
		addGameProtocol = null;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_uploadgameresouce_fl;
	}

	@Override
	public void onClick(View v) {
		if (v == expandButton) {
			if (portListLayout.getVisibility() == View.GONE) {
				showPortList();
			} else {
				hidePortList();
			}
		} else if (v == submitButton) {
			String gameName = gameNameEdit.getText().toString();
			String portName;
			int portId;
			// Without a selected word the free text goes out with port id 0; with one, its server
			// id and exact name are sent.
			if (selectedPortWord == null) {
				portId = 0;
				portName = gamePortEdit.getText().toString();
			} else {
				portId = selectedPortWord.id;
				portName = selectedPortWord.name;
			}
			submitGame(gameName, portId, portName);
		}
	}

	@Override
	public String setPagerName() {
		return "申请插件化";
	}

}
