/*
 * Lets the user tick images from one folder, up to a limit, and returns the chosen paths to the
 * caller. The folder comes in as a parcelable FileTraversal under EXTRA_FILE_DATA and is mirrored
 * into galleryImgs, one bean per path in the same order, so a grid position indexes both lists.
 * The check listener keeps three things in step on each tap: the CheckBox, the bean's isChecked
 * flag and the selectedFiles list behind the counter button. The confirm menu then puts
 * selectedFiles into the result intent and finishes.
 */
package com.sysavik.speed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.GalleryAdapter;
import com.sysavik.speed.bean.GalleryImgBean;
import com.sysavik.speed.network.upload.FileTraversal;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgsActivity extends BaseTitleActivity{
	public static final String EXTRA_FILE_DATA = "data";
	public static final String EXTRA_IMAGE_LEFT = "image_left";
	private GridView gridView;
	private GalleryAdapter adapter;
	private Button selectButton;
	private int imageLeft;
	private FileTraversal fileTraversal = new FileTraversal();
	private ArrayList<String> selectedFiles = new ArrayList<String>();
	private List<GalleryImgBean> galleryImgs = new ArrayList<GalleryImgBean>();

	@Override
	protected void initViews() {
		// Maximum number of images that may be picked; defaults to 9 when the caller sets no
		// limit.
		imageLeft = getIntent().getIntExtra(EXTRA_IMAGE_LEFT, 9);
		Bundle bundle = getIntent().getExtras();
		
		// Without a parcelable folder the grid stays empty and the default FileTraversal is kept.
		if (bundle != null && bundle.getParcelable(EXTRA_FILE_DATA) != null) {
			fileTraversal = bundle.getParcelable(EXTRA_FILE_DATA);
			for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
				GalleryImgBean bean = new GalleryImgBean();
				bean.path = fileTraversal.filecontent.get(i);
				bean.isChecked = false;
				galleryImgs.add(bean);
			}
		}
		
		gridView = (GridView)findViewById(R.id.activity_imgs_gridView);
		adapter = new GalleryAdapter(this, galleryImgs,
				itemCheckListener);
		gridView.setAdapter(adapter);
		
		selectButton = (Button)findViewById(R.id.activity_imgs_selected_button);
		selectButton.setText("已选择("+selectedFiles.size()+")张");
	}

	GalleryAdapter.OnItemCheckListener itemCheckListener = new GalleryAdapter.OnItemCheckListener() {
		
		@Override
		public void onItemCheck(View view, int position, CheckBox cb) {
			
			// The path is read by grid position from fileTraversal, which works because
			// galleryImgs was built in the same order.
			String filePath = fileTraversal.filecontent.get(position);
			
			if (cb.isChecked()) {
				cb.setChecked(false);
				galleryImgs.get(position).isChecked = false;
				if (selectedFiles.contains(filePath)) {
					selectedFiles.remove(filePath);
				}
				selectButton.setText("已选择("+selectedFiles.size()+")张");
				
			} else {
				// The limit applies only when ticking, so unticking always goes through. For
				// example, with imageLeft 3 and three files picked, a fourth tap shows the toast
				// and leaves the box unchecked.
				if(selectedFiles.size() < imageLeft){
					cb.setChecked(true);
					galleryImgs.get(position).isChecked = true;
					if (!selectedFiles.contains(filePath)) {
						selectedFiles.add(filePath);
					}
					selectButton.setText("已选择("+selectedFiles.size()+")张");
					
				}else {
					ToastUtils.show(ImgsActivity.this, "图片已达"+imageLeft+"张");
				}
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_imgs;
	}

	@Override
	protected void initContent() {
		setTitle("相册");
		addMenu(R.string.text_sure);
	}
	
	@Override
	protected void onActionMenuClick(int menuId) {
		super.onActionMenuClick(menuId);
		sendfiles();
	}
	
	public void sendfiles(){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The paths go back under the key "imgFile_files", in the order they were ticked.
		b.putStringArrayList("imgFile_files", selectedFiles);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public String setPagerName() {
		return "江湖-相册";
	}
	
}
