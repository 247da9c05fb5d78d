/*
 * Lists finished downloads in a RecyclerView, one row per DownloadGameInfoBean from the list
 * handed to the base adapter. getViewHolder inflates the row layout, and bindView casts each bean
 * and passes it to bindItem. bindItem fills in the icon, the name joined with the channel, the
 * size in megabytes, the APK version and an install button. A confirmed delete removes the record
 * from mBeans, redraws the list, removes the entry through ApkFileName and deletes the saved file.
 * Tapping the icon opens the game detail screen unless gamePlatform equals the literal guild-game
 * label.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.SimpleConfirmDialog;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.download.DownloadProgressButton;

import java.io.File;
import java.util.ArrayList;

public class DownloadCompleteAdapter extends BaseRecyclerAdapter {

	public DownloadCompleteAdapter(Context mContext, ArrayList<DownloadGameInfoBean> beans) {
		super(mContext, beans);
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		return new DownloadCompleteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_download_complete_item, parent, false));
	}

	@Override
	protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
		bindItem(holder, position, bindPosition, (DownloadGameInfoBean) bean);
	}

	protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int bindPosition, final DownloadGameInfoBean bean) {
        DownloadCompleteViewHolder holder = (DownloadCompleteViewHolder) viewHolder;

		// Converts the byte count in getEndPos to megabytes before formatting: for example,
		// 52428800 bytes gives 50.0, which is passed through CommonHelper.doubleDeal and shown
		// with an M suffix.
		double size = bean.getEndPos() * 1.0 / (1024 * 1024);
		double s = CommonHelper.doubleDeal(size);

		ImageLoader.displayImage(mContext, bean.getGameIconUrl(), holder.iconView, ImageLoader.getIconOptions());
		holder.nameView.setText(bean.getGameName()+ "-" +bean.channelName);
		holder.sizeView.setText(s + "M");
		// The install button gets a channel bean converted from this download record, plus a fixed
		// source label.
		holder.installButton.setSingleChannel(DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(bean),"已下载游戏");

		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleConfirmDialog dialog = new SimpleConfirmDialog(mContext, "您确定要删除该记录及文件吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//删除具体逻辑
						mBeans.remove(bean);
						// The row is taken out of mBeans and the list is redrawn before the stored
						// record and file are removed, so the list stops showing the row whatever
						// the file deletion below does.
						DownloadCompleteAdapter.this.notifyDataSetChanged();
						ApkFileName.deleteByGameUnique(bean.getGameUnique());
						ToastUtils.show(mContext, "删除成功");
						try {
							// Any exception from building or deleting the file is caught and
							// printed, so the dialog callback still completes after the toast.
							File file = new File(bean.getSavePath());
							file.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
			}
		});
		// The version text is read from the APK at the saved path through
		// CommonHelper.getPackageVersion.
		holder.versionView.setText("版本 : "+CommonHelper.getPackageVersion(mContext, bean.getSavePath()));
		holder.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果不是公会游戏
				if (!bean.gamePlatform.equals("公会游戏")){
					ActivityNavigator.openGameDetail(mContext, null, bean.gameId);
				}
			}
		});
	}

	/**
	 * Holds the row's views, looked up once when the holder is created so that each bind does not
	 * search the layout again.
	 */
	private class DownloadCompleteViewHolder extends RecyclerView.ViewHolder {

			ImageView iconView;
			TextView nameView;
			TextView sizeView;
			TextView versionView;
			DownloadProgressButton installButton;
			View divider;
			TextView deleteView;

			public DownloadCompleteViewHolder(View itemView) {
				super(itemView);
				iconView = (ImageView) itemView.findViewById(R.id.layotu_download_complete_game_icon);
				nameView = (TextView) itemView.findViewById(R.id.layotu_download_complete_game_name);
				sizeView = (TextView) itemView.findViewById(R.id.layotu_download_complete_size);
				versionView = (TextView) itemView.findViewById(R.id.layotu_download_complete_version);
				installButton = (DownloadProgressButton) itemView.findViewById(R.id.layotu_download_complete_btn_install);
				divider = itemView.findViewById(R.id.layotu_download_complete_btn_line);
				deleteView = (TextView) itemView.findViewById(R.id.layotu_download_complete_btn_delete);
			}
	}
}
