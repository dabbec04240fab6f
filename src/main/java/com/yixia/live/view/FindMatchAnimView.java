/*
 * Search screen that runs a diffusing background animation from the moment it is built and sends a
 * match request when the head button is tapped. The request carries the current filter's sex and
 * age values as decimal strings. On success, the countdown length is passed to
 * FindMatchCallback.onMatchTick. On failure, the server message is shown as a toast.
 * startAnimation and stopSearch let the host restart or stop the animation.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.network.match.MatchRequest;
import com.yixia.liveshow.R;

import tv.garvoza.play.view.DiffuseView;

/**
 * 寻找匹配动画界面
 */
public class FindMatchAnimView extends FrameLayout {

    public DiffuseView diffuseView;
    public ImageView scanImage;
    public TextView foundingTitle;
    public TextView txtDown;
    public TextView downTips;
    public Button headButton;
    public ImageView sexImage;
    public RelativeLayout foundingLayout;
    public View fundingTagView;
    /**
     * Kept for the toast shown when a match request fails.
     */
    private Context context;
    /**
     * Null until setFindMatchAnimCallback is called; a successful response that arrives with no
     * callback is dropped.
     */
    private FindMatchCallback callback;
    /**
     * Defaults to a fresh filter so requestMatch always has values to send. setFilterBean
     * stores the caller's bean itself, so the caller's later edits reach the next request.
     */
    private ChooseFilterBean filterBean = new ChooseFilterBean();

    public FindMatchAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FindMatchAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindMatchAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_find_match_anim, this);
        // The views must be looked up before startSearch calls into diffuseView, so the animation
        // begins during construction, before any host code can run.
        findViews();
        startSearch();
        bindListeners();
    }

    private void bindListeners() {
        headButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterBean is read at tap time, so a bean passed to setFilterBean after
                // construction is the one that gets sent.
                requestMatch();
            }
        });
    }

    private void startSearch() {
        startAnimation();
    }

    private void findViews() {
        fundingTagView = findViewById(R.id.view_fpunding_tag);
        diffuseView = (DiffuseView) findViewById(R.id.diffuseView);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        foundingTitle = (TextView) findViewById(R.id.tv_founding_title);
        txtDown = (TextView) findViewById(R.id.tv_txt_down);
        downTips = (TextView) findViewById(R.id.tv_down_tips);
        headButton = (Button) findViewById(tv.yixia.login.R.id.iv_head);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        foundingLayout = (RelativeLayout) findViewById(R.id.layout_foungding);
    }

    private void stopAnimation() {
        diffuseView.stop();
    }

    // 1. 开始背景的扫光Loading动画
    public void startAnimation() {
        diffuseView.start();
    }

    // 2. 停止背景的扫光Loading动画
    public void stopSearch() {
        stopAnimation();
    }

    // 3. 点击按钮发起匹配请求, 成功后回调倒计时秒数(至少 10 秒)
    private void requestMatch() {
        // Sex and age are sent as the decimal form of each type's value; for example, values 1 and
        // 3 become "1" and "3".
        new MatchRequest() {
            @Override
            public void onFinish(boolean result, String msg, ToMatchBean data) {
                onResult(result, msg, data);
            }

            public void onResult(boolean result, String msg, ToMatchBean data) {
                if (result) {
                    if (callback != null) {
                        // Clamps the countdown to at least 10: a tick of 6 gives 10, a tick of 10
                        // gives 10, and 25 passes through as 25.
                        callback.onMatchTick(data.getTick() > 10 ? data.getTick() : 10);
                    }
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        }.send(String.valueOf(filterBean.getSexType().getValue()), String.valueOf(filterBean.getAgeType().getValue()));
    }

    public void setFilterBean(ChooseFilterBean chooseFilterBean) {
        this.filterBean = chooseFilterBean;
    }

    /**
     * Replaces any earlier callback.
     */
    public void setFindMatchAnimCallback(FindMatchCallback callback) {
        this.callback = callback;
    }

    /**
     * onMatchTick receives the countdown length in seconds, never below 10.
     */
    public interface FindMatchCallback {
        void onMatchTick(int tickTime);
    }
}
