/*
 * Lists the device's image folders so the user can pick images, and passes the picked files back
 * to its caller. initViews gets the folders from ImageFolderScanner and turns each one into a map
 * of count, cover image and name for ImgFileListAdapter. Tapping a row opens that folder's image
 * grid for a result under request code 60817. When the grid returns files, onActivityResult
 * repackages them under EXTRA_PUBLIC_FILES and finishes with RESULT_OK.
 */
package com.sysavik.speed.network.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.ImgFileListAdapter;
import com.sysavik.speed.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ImageFolderScanner imageScanner;
    private List<FileTraversal> folders;

    /**
     * Holds one map per folder, in the same order as folders, so a list position indexes both
     * lists.
     */
    private List<HashMap<String, String>> folderItems = new ArrayList<HashMap<String, String>>();
    private ImgFileListAdapter adapter;
    /**
     * The number of images that may still be picked. It defaults to 9 when the caller passes no
     * "image_left" extra and is handed on to the image grid.
     */
    private int imageLimit;

    @Override
    protected void initViews() {

        listView = (ListView) findViewById(R.id.listView1);
        imageScanner = new ImageFolderScanner(this);
        imageLimit = getIntent().getIntExtra("image_left", 9);
        folders = imageScanner.getFolders();
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The count text is the file count followed by the unit suffix 张, for example
                // "12张". The cover image is the folder's first file.
                map.put("filecount", folders.get(i).filecontent.size() + "张");
                map.put("imgpath", folders.get(i).filecontent.get(0));
                map.put("filename", folders.get(i).filename);
                folderItems.add(map);
            }
        }
        adapter = new ImgFileListAdapter(this, folderItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.imgfilelist;
    }

    @Override
    protected void initContent() {
        setTitle("相册");
    }

    @Override
    public String setPagerName() {
        return "相册列表";
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
    }

    public static final String EXTRA_FILES = "imgFile_files";
    /**
     * The key under which the picked paths are returned to this activity's caller.
     */
    public static final String EXTRA_PUBLIC_FILES = "publish_files";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code sent from onItemClick is handled. Other results and cancellations
        // leave the activity open.
        if (requestCode == 60817 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                // A result that carries no file list also leaves the activity open.
                if (b.getStringArrayList(EXTRA_FILES) != null) {
                    Bundle extras = new Bundle();
                    extras.putStringArrayList(EXTRA_PUBLIC_FILES,
                            b.getStringArrayList(EXTRA_FILES));
                    Intent returnData = new Intent();
                    returnData.putExtras(extras);
                    this.setResult(RESULT_OK, returnData);
                    finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ActivityNavigator.startImgsForResult(this, folders.get(position),
                60817, imageLimit);
    }

}
