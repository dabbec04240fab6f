/*
 * Builds the top header of an index page: an optional banner of slider items above a user card
 * with avatar, nickname and popcoin balance. setHeaderData is the usual entry point. It shows or
 * hides the banner area and then fills the user card from the shared MemberBean, which also starts
 * an asynchronous wallet request for the balance. Taps on the shop icon, the avatar and the
 * balance text open a popcoin shop web page, the member profile or a pay screen.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.PopCoinShopWebActivity;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;
import com.valvivio.gift.request.WalletRequest;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.play.bean.SliderBean;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.view.VideoBannerView;

public class IndexHeaderView extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView avatarView;

    public TextView nameView;

    public TextView popCoinView;

    public ImageView shopButton;

    public RelativeLayout userInfoLayout;

    public FrameLayout headerLayout;

    public ImageView redPacketView;

    /**
     * Saved in initView and used to start activities and to build the banner view.
     */
    private Context context;

    public IndexHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public IndexHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_index_header, this);
        findViews();
        setClickListeners();
    }

    private void setClickListeners() {
        avatarView.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        popCoinView.setOnClickListener(this);
    }

    private void findViews() {
        avatarView = (SimpleDraweeView) findViewById(tv.yixia.login.R.id.head_icon);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        popCoinView = (TextView) findViewById(R.id.tv_user_id);
        shopButton = (ImageView) findViewById(R.id.iv_change);
        userInfoLayout = (RelativeLayout) findViewById(tv.yixia.login.R.id.user_info_layout);
        headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        redPacketView = (ImageView) findViewById(R.id.red_packet);
    }

    /**
     * A non-null list shows the banner area and rebuilds it, and null hides it. An empty list
     * keeps the area visible but empty, because setBanner clears it and returns. The user card is
     * refreshed in both branches.
     */
    public void setHeaderData(List<SliderBean> sliderBeans, long channelId) {
        if (sliderBeans != null) {
            headerLayout.setVisibility(View.VISIBLE);
            setBanner(sliderBeans, String.valueOf(channelId));
            setUserInfo(MemberBean.getInstance());
        } else {
            headerLayout.setVisibility(View.GONE);
            setUserInfo(MemberBean.getInstance());
        }
    }

    /**
     * 设置banner栏
     */
    public void setBanner(List<SliderBean> sliderBeans, String channelId) {
        // Clearing first stops repeated calls from stacking banners, and it also empties the area
        // when the new list is null or empty.
        headerLayout.removeAllViews();

        if (sliderBeans == null || sliderBeans.size() == 0)
            return;

        VideoBannerView superBannerView = new VideoBannerView(context);
        superBannerView.setChannelid(channelId);
        superBannerView.setBeans(sliderBeans);
        headerLayout.addView(superBannerView);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(MemberBean userInfoBean) {
        // When the user is logged out or the bean is null, nothing changes, so userInfoLayout
        // keeps whatever visibility it already had.
        if (MemberBean.isLogin() && userInfoBean != null) {
            if (userInfoBean.getAvatar() != null && !TextUtils.isEmpty(userInfoBean.getAvatar())) {
                avatarView
                        .setImageURI(Uri.parse(userInfoBean.getAvatar()));
            }

            nameView.setText(userInfoBean.getNickname());
            // Each call to setUserInfo sends a new wallet request.
            refreshPopCoin();
            userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * popCoinView shows the popcoin balance. A failed or empty response leaves its
     * previous text.
     */
    public void refreshPopCoin() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean walletBean) {
                showPopCoin(success, message, walletBean);
            }

            public void showPopCoin(boolean success, String message, WalletBean walletBean) {
                if (success && walletBean != null) {
                    popCoinView.setText(CountFormatter.format(walletBean.getPopcoin()));
                    // The typeface is loaded from assets again on every successful response.
                    popCoinView.setTypeface(Typeface.createFromAsset(IndexHeaderView.this.getContext().getAssets(), "fonts/YZB-NUMBER-Regular.otf"));
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getContext()));
    }

    @Override
    public void onClick(View v) {
        // Compares against the three views registered in setClickListeners, and any other view is
        // ignored.
        if (v.equals(shopButton)) {
            openPopCoinShop();
        } else if (v.equals(avatarView)) {
            openUserProfile();
        } else if (v.equals(popCoinView)) {
            openPayActivity();
        }
    }

    // 充值
    private void openPayActivity() {
        Intent intent = new Intent(context, LiveSyceePayHalfActivity.class);
        context.startActivity(intent);
    }

    // 用户详情页
    private void openUserProfile() {
        long memberid = MemberBean.getInstance().getMemberid();
        // The id comes from the MemberBean singleton, not from whatever bean was last passed to
        // setUserInfo.
        LaunchHelper.openMemberInfo(context, Long.valueOf(memberid));
    }

    private void openPopCoinShop() {
        // A missing or empty "popCoinShop" preference makes the shop tap do nothing.
        String url = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), PopCoinShopWebActivity.class);
            // The secdata parameter is appended with & when the URL already has a query and with ?
            // otherwise. For example, shop?a=1 becomes shop?a=1&secdata=S and shop becomes
            // shop?secdata=S, where S is AsyncRequest.getSecData().
            String compositeUrl = (url.contains("?")) ? String.format("%s&secdata=%s", url, AsyncRequest.getSecData())
                    : String.format("%s?secdata=%s", url, AsyncRequest.getSecData());
            intent.putExtra("url", compositeUrl);
            context.startActivity(intent);
        }
    }

}
