/*
 * Lets the user choose who can see their location (everyone, friends only or nobody), shown by
 * which one of three check-mark images is visible. On start the saved choice is fetched with
 * LocationSettingRequest, and its callback passes the result to applyLocationState. A row tap
 * records the choice in locationType, moves the mark at once and sends the value with
 * UpdateLocationSettingRequest, whose callback toasts the server's message. The mark is not moved
 * back if that request fails.
 */
package com.yixia.live.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.LocationSettingBean;
import com.yixia.live.request.LocationSettingRequest;
import com.yixia.live.request.UpdateLocationSettingRequest;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.AppBaseActivity;

public class MyLocationActivity extends AppBaseActivity {

    private int locationType; // 0, 所有人，1，好友 , 2，关闭

    /**
     * Every branch that touches these three sets exactly one to VISIBLE and the other two to GONE,
     * so the screen shows a single choice.
     */
    private ImageView allChooseView;
    private ImageView friendsChooseView;
    private ImageView noneChooseView;

    @Override
    protected int getContentView() {
        return R.layout.activity_location;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.SettingA_location);
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
        return true;
    }

    @Override
    protected void findView() {
        this.allChooseView = (ImageView) findViewById(R.id.all_choose);
        this.friendsChooseView = (ImageView) findViewById(R.id.friends_choose);
        this.noneChooseView = (ImageView) findViewById(R.id.none_choose);
    }

    @Override
    protected void initView() {
        // The fetch is asynchronous, and the marks keep their current state until its callback
        // calls applyLocationState.
        loadLocationSetting();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Each case sets locationType first, then the marks, then submits, so
        // submitLocationSetting sends the row just tapped: all_rl gives 0, friend_rl gives 1 and
        // none_rl gives 2. Any other id is ignored.
        switch (v.getId()) {
            case R.id.all_rl:
                locationType = 0;
                allChooseView.setVisibility(View.VISIBLE);
                friendsChooseView.setVisibility(View.GONE);
                noneChooseView.setVisibility(View.GONE);
                submitLocationSetting();
                break;

            case R.id.friend_rl:
                locationType = 1;
                allChooseView.setVisibility(View.GONE);
                friendsChooseView.setVisibility(View.VISIBLE);
                noneChooseView.setVisibility(View.GONE);
                submitLocationSetting();
                break;

            case R.id.none_rl:
                locationType = 2;
                allChooseView.setVisibility(View.GONE);
                friendsChooseView.setVisibility(View.GONE);
                noneChooseView.setVisibility(View.VISIBLE);
                submitLocationSetting();
                break;
        }
    }

    /**
     * 读取位置设置的状态
     */
    private void loadLocationSetting() {
        new LocationSettingRequest() {
            @Override
            public void onFinish(boolean isSucc, String reason, LocationSettingBean object) {
                applyLocationState(isSucc, reason, object);
            }
        }.start();
    }

    /**
     * TextUtils.isEmpty also covers null and runs first, so the equals calls never see null. A
     * null or empty state and "0" both select everyone, "1" selects friends, and any other string
     * such as "2" selects nobody. A failed load falls back to everyone without reading bean.
     */
    void applyLocationState(boolean success, String message, LocationSettingBean bean) {
        if (success) {
            if (TextUtils.isEmpty(bean.getDistance_state())) {
                allChooseView.setVisibility(View.VISIBLE);
                friendsChooseView.setVisibility(View.GONE);
                noneChooseView.setVisibility(View.GONE);
            } else if (bean.getDistance_state().equals("0")) {
                allChooseView.setVisibility(View.VISIBLE);
                friendsChooseView.setVisibility(View.GONE);
                noneChooseView.setVisibility(View.GONE);
            } else if (bean.getDistance_state().equals("1")) {
                allChooseView.setVisibility(View.GONE);
                friendsChooseView.setVisibility(View.VISIBLE);
                noneChooseView.setVisibility(View.GONE);
            } else {
                allChooseView.setVisibility(View.GONE);
                friendsChooseView.setVisibility(View.GONE);
                noneChooseView.setVisibility(View.VISIBLE);
            }
        } else {
            allChooseView.setVisibility(View.VISIBLE);
            friendsChooseView.setVisibility(View.GONE);
            noneChooseView.setVisibility(View.GONE);
        }
    }

    /**
     * 提交位置设置的改变
     */
    private void submitLocationSetting() {
        // locationType is read when start is called, so the request carries the value onClick set
        // just before this call.
        new UpdateLocationSettingRequest() {
            @Override
            public void onFinish(boolean isSucc, String reason, String object) {
                onLocationSubmitted(isSucc, reason, object);
            }
        }.start(locationType);
    }

    /**
     * The returned message is shown for success and failure alike, and the marks are not changed
     * here.
     */
    void onLocationSubmitted(boolean success, String message, String data) {
        ToastUtil.show(context, message);
    }
}
