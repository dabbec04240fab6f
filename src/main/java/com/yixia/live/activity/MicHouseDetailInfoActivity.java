package com.yixia.live.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.api.LiveVideoRequest;

/**
 * A mic house's details (the turn room header, extra scid: the house): its owner's avatar and
 * name and its title, from the house's /live/api/get_live_video.
 */
public class MicHouseDetailInfoActivity extends BaseActivity {

    private SimpleDraweeView headerImage;
    private TextView nameText;
    private TextView titleText;

    @Override
    protected int getContentView() {
        return R.layout.activity_mic_house_detail_info;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.MicHouseDetailInfoA_title);
    }

    @Override
    protected void findView() {
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        titleText = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        return true;
    }

    @Override
    protected void initView() {
        new LiveVideoRequest() {
            @Override
            public void onLiveVideoResult(boolean success, String errMsg, LiveBean house) {
                if (!success || house == null) {
                    ToastUtil.show(context, errMsg);
                    return;
                }
                if (!TextUtils.isEmpty(house.getAvatar())) {
                    headerImage.setImageURI(Uri.parse(house.getAvatar()));
                }
                nameText.setText(house.getNickname());
                titleText.setText(house.getTitle());
            }
        }.queryLiveVideo(getIntent().getStringExtra("scid"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
