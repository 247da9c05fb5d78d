/*
 * Shows full-size images from imgUrlList in a pager, one fit-center ImageView per URL. Tapping any
 * image closes the screen. The pager opens at the position of the "url" extra within the list.
 */
package com.sysavik.speed.activities.game;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.adapter.PagerViewsAdapter;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：imgUrlList 中的图片左右滑动，打开时停在点击的那张（url），点击图片关闭
 */
public class BigImageBrowseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image_browse;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imgUrlList");
        // A missing list is treated as empty, which leaves the pager with no pages.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        List<View> views = new ArrayList<View>();
        // Duplicate URLs each get their own page.
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.displayImage(this, url, imageView, ImageLoader.getDefaultOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(imageView);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_big_image_browse_pager);
        viewPager.setAdapter(new PagerViewsAdapter(views));
        // indexOf returns -1 when the url extra is absent or not in the list, and max turns that
        // into 0. With urls [a,b,c], "b" opens page 1 and "x" opens page 0. With duplicates, the
        // first occurrence is used.
        viewPager.setCurrentItem(Math.max(0, urls.indexOf(getIntent().getStringExtra("url"))));
    }

    @Override
    public String setPagerName() {
        return "大图浏览";
    }
}
