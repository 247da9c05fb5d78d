/*
 * Backs an image picker grid with a BaseAdapter over GalleryImgBean items, each row showing a
 * thumbnail and a checkbox. getView builds one view per position and keeps it in views for reuse
 * instead of using the recycled convertView. It then loads the thumbnail through
 * ImageFolderScanner and sets the checkbox from the bean's isChecked flag. Taps on a row go to
 * OnItemCheckListener with the position and that row's checkbox, leaving the caller to update the
 * bean and the checkbox.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GalleryImgBean;
import com.sysavik.speed.network.upload.ImageFolderScanner;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    List<GalleryImgBean> images;
    OnItemCheckListener listener;
    List<View> views;
    ImageFolderScanner thumbnailLoader;
    Context context;

    private int lastPosition = -1;

    public GalleryAdapter(Context context, List<GalleryImgBean> images, OnItemCheckListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        thumbnailLoader = new ImageFolderScanner(context);
        views = new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImgBean bean = images.get(position);
        GalleryViewHolder holder;
        View tmpView;

        // Each position's view is created once and cached in views
        if (position >= views.size() || views.get(position) == null) {
            lastPosition = position;
            tmpView = LayoutInflater.from(context).inflate(R.layout.imgsitem, null);
            holder = new GalleryViewHolder();
            holder.imageView = (ImageView) tmpView.findViewById(R.id.imageView1);
            holder.checkBox = (CheckBox) tmpView.findViewById(R.id.checkBox1);
            tmpView.setTag(holder);
            // Pads views with nulls so that set(position) has a slot. With views holding 2 entries
            // and position 5, four nulls are added, so indices 2 to 5 exist.
            while (views.size() <= position) {
                views.add(null);
            }
            views.set(position, tmpView);

        } else {
            holder = (GalleryViewHolder) views.get(position).getTag();
            tmpView = views.get(position);
        }

        thumbnailLoader.loadThumbnail(holder.imageView, bean.path);
        // A fresh listener is attached on every call, so the position and checkbox it reports
        // match the current bind.
        tmpView.setOnClickListener(new GalleryItemClickListener(position, holder.checkBox));
        // Both branches set the checkbox, so a cached view always reflects the bean's current
        // isChecked value rather than an earlier tap.
        if (bean.isChecked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return tmpView;
    }

    class GalleryViewHolder {
        ImageView imageView;
        CheckBox checkBox;

    }

    class GalleryItemClickListener implements View.OnClickListener {
        int position;
        CheckBox checkBox;

        public GalleryItemClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded only when both the image list and the listener are non-null.
            if (null != images && null != listener) {
                listener.onItemCheck(v, position, checkBox);
            }
        }

    }

    public interface OnItemCheckListener {
        void onItemCheck(View v, int position, CheckBox cb);
    }


}
