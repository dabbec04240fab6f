package com.yixia.privatechat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lzy.imagepicker.bean.ImageItem;
import com.yixia.privatechat.adapter.PicPageAdapter;

import java.util.ArrayList;

/**
 * Full-screen host of PicPageAdapter: the picture a chat's picture letter holds (extra "path": its
 * address or local file), opened by tapping the letter.
 */
public class PicPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageItem item = new ImageItem();
        item.path = getIntent().getStringExtra("path");
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new PicPageAdapter(this, images));
    }
}
