/*
 * Lists photo album folders. Each row shows a cover thumbnail, the folder name and the image
 * count, read from a map with the keys imgpath, filename and filecount. Rows are reused through
 * convertView, and the cover is loaded by one ImageFolderScanner shared by all rows.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.upload.ImageFolderScanner;

import java.util.HashMap;
import java.util.List;

/**
 * 相册文件夹列表: 封面, 名称, 张数(键 imgpath, filename, filecount)
 */
public class ImgFileListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> items;
    /**
     * Created once with the context and reused for every cover thumbnail.
     */
    private ImageFolderScanner scanner;

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        scanner = new ImageFolderScanner(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse; reused rows have their text
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m_img_file_item, parent, false);
        }
        HashMap<String, String> item = items.get(position);
        ((TextView) convertView.findViewById(R.id.m_img_file_item_name)).setText(item.get("filename"));
        ((TextView) convertView.findViewById(R.id.m_img_file_item_count)).setText(item.get("filecount"));
        ImageView cover = (ImageView) convertView.findViewById(R.id.m_img_file_item_cover);
        // Without an imgpath no thumbnail is requested, and the cover view is left as it is.
        if (item.get("imgpath") != null) {
            scanner.loadThumbnail(cover, item.get("imgpath"));
        }
        return convertView;
    }
}
