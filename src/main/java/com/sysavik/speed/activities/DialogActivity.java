/*
 * Shows a dialog-style screen that lists the pending downloads passed in the "dialog_games" extra,
 * and on confirm queues each one again through DownloadManager. The screen closes at once when the
 * extra is missing or empty, so both buttons only ever act on a non-empty list. Cancel finishes
 * without touching any download.
 */
package com.sysavik.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;

import java.util.List;

/**
 * 网络恢复为移动网络时，询问是否继续等待中的下载（dialog_games）
 */
public class DialogActivity extends Activity {
    private List<DownloadGameInfoBean> mGames;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The cast is unchecked at runtime, so a list holding other element types only fails
        // later, inside the loops that read DownloadGameInfoBean.
        mGames = (List<DownloadGameInfoBean>) getIntent().getSerializableExtra("dialog_games");
        if (mGames == null || mGames.isEmpty()) {
            finish();
            return;
        }
        StringBuilder names = new StringBuilder();
        for (DownloadGameInfoBean bean : mGames) {
            // Each game adds its own line "name-channel"; for example, two games give
            // "\nA-x\nB-y", which is appended after the prompt.
            names.append("\n").append(bean.getGameName()).append("-").append(bean.channelName);
        }
        ((TextView) findViewById(R.id.activity_dialog_msg)).setText("当前使用的是移动网络，是否继续下载以下游戏？" + names);
        findViewById(R.id.activity_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.activity_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Handler is created on the UI thread for the whole batch and passed to every
                // addDownloadTask call.
                Handler handler = new Handler();
                for (DownloadGameInfoBean bean : mGames) {
                    // Each stored bean is converted into the download request bean before it is
                    // queued, and every task is tagged "自动下载".
                    DownloadManager.getInst().addDownloadTask(handler,
                            DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(bean), "自动下载");
                }
                finish();
            }
        });
    }
}
