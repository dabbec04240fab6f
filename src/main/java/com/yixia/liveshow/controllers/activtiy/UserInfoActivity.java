/*
 * Builds the personal profile screen: avatar, nickname, app version, total and withdrawable
 * income, invitation code, logout and five share targets. Intent extras supply the reward period
 * sum and the invitation code. From these, initListeners derives the share text and link, then
 * fills the profile from the MemberBean singleton and requests income details. The activity is the
 * click listener for the ten views wired in initViews and dispatches by view id in onClick. It
 * stays registered on EventBus so an APPLY_WITHDRAW_SUCCESS string reloads the income figures, and
 * it posts LOGOUT_EVENT and MEMBERBEAN_UPDATE for other screens.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.utils.AppUtils;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.util.ShareImageHelper;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.SdkSetup;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.IncomeDetailBean;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.request.IncomeDetailRequest;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.utils.LiveShowEventLogger;
import com.yixia.liveshow.utils.ShareBitmapCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;

public class UserInfoActivity extends SXBaseActivity {

    private SimpleDraweeView avatarView;
    private TextView nickNameView;
    private RelativeLayout avatarLayout;
    private ImageView backView;
    private ImageView editView;
    private TextView weixinView;
    private TextView weixinFriendsView;
    private TextView qqView;
    private TextView qqZoneView;
    private TextView sinaWeiboView;


    private TextView totalIncomeView;
    private TextView canWithdrawView;
    private TextView withdrawView;


    private RelativeLayout inviteLayout;
    private TextView inviteCodeView;
    private TextView logoutView;
    private TextView versionView;

    /**
     * Forwarded unchanged to WalletActivity under the same extra key when the withdraw button is
     * tapped.
     */
    private String rewardPeriodSum;


    private String invitationCode;
    private String shareWeiboText;
    private String shareUrl;
    /**
     * Avatar bitmap taken from ShareBitmapCache; the image-based share methods build the
     * invitation picture from it together with the code.
     */
    private Bitmap avatarBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate means the income-reload handler is active before any
        // base-class setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.liveshow_activity_user_info);
        super.initTopNav();
        setLightStatusBar(true);
        avatarView = (SimpleDraweeView) findViewById(R.id.personal_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        backView = (ImageView) findViewById(R.id.iv_back);
        editView = (ImageView) findViewById(R.id.iv_go_edit);


        totalIncomeView = (TextView) findViewById(R.id.tv_total);
        canWithdrawView = (TextView) findViewById(R.id.tv_can_withdraw);
        withdrawView = (TextView) findViewById(R.id.tv_withdraw);


        inviteLayout = (RelativeLayout) findViewById(R.id.invite_layout);
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        logoutView = (TextView) findViewById(R.id.tv_logout);
        versionView = (TextView) findViewById(R.id.tv_version);
        weixinView = (TextView) findViewById(R.id.weixin);
        weixinFriendsView = (TextView) findViewById(R.id.weixin_friends);
        qqView = (TextView) findViewById(R.id.qq);
        qqZoneView = (TextView) findViewById(R.id.qq_zone);
        sinaWeiboView = (TextView) findViewById(R.id.sina_weibo);

        // With SdkSetup.debugEnabled set, the edit and logout entries are hidden.
        if (SdkSetup.debugEnabled) {
            editView.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupStatusBar() {

    }


    /**
     * Copies the current MemberBean into the header and does nothing when the singleton is null.
     * It is called during setup and again after the edit screen returns RESULT_OK.
     */
    private void refreshUserInfo() {
        MemberBean member = MemberBean.getInstance();
        if (member != null) {
            String avatar = member.getAvatar();
            // The avatar URL is stored as the view's tag, so the image is reloaded and the share
            // bitmap refetched only when the URL differs from the one shown last; an unchanged URL
            // skips this whole block.
            if (!TextUtils.isEmpty(member.getAvatar()) && !avatar.equals(avatarView.getTag())) {
                ImageLoader.displayImage(avatarView, member.getAvatar());
                avatarView.setTag(avatar);
                if (ShareBitmapCache.hasCachedBitmap(avatar)) {
                    avatarBitmap = ShareBitmapCache.getCachedBitmap(avatar);
                } else {
                    // On a cache miss the bitmap is loaded into the cache and then read back;
                    // avatarBitmap holds whatever the cache returns at that moment.
                    ShareBitmapCache.loadAndCacheBitmap(context, avatar);
                    avatarBitmap = ShareBitmapCache.getCachedBitmap(avatar);
                }
            }
            // An empty nickname leaves the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(member.getNickname())) {
                nickNameView.setText(member.getNickname());
            }
            versionView.setText("version:" + AppUtils.getVersionName());
        }
    }

    @Override
    protected void initListeners() {
        rewardPeriodSum = getIntent().getStringExtra("reward_period_sum");
        invitationCode = getIntent().getStringExtra("InvitationCode");
        // A missing InvitationCode extra leaves invitationCode null, and both shareWeiboText and
        // shareUrl then contain the word null, while the on-screen code below falls back to an
        // empty string.
        shareWeiboText = String.format(context.getString(R.string.share_invitation_code_weibo_text), invitationCode);
        shareUrl = AppRunState.baseEntry + "/templates/default/www/h5_hybrid/ten_seconds/index_wb.html?invitationcode=" + invitationCode;
        refreshUserInfo();

        inviteCodeView.setText(TextUtils.isEmpty(invitationCode) ? "" : invitationCode);
        loadIncomeDetail();

    }

    private void loadIncomeDetail() {
        // The request ignores its success flag; only a non-null bean with non-null reward info
        // updates the two labels, and an empty amount is shown as an empty string.
        new IncomeDetailRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, IncomeDetailBean bean) {
                handleIncomeDetail(isSuccess, message, bean);
            }

            public void handleIncomeDetail(boolean success, String message, IncomeDetailBean bean) {
                if (bean != null) {
                    IncomeDetailBean.RewardInfo rewardInfo = bean.getReward_info();
                    if (rewardInfo != null) {

                        totalIncomeView.setText(TextUtils.isEmpty(rewardInfo.getReward_rmb_sum()) ? "" : rewardInfo.getReward_rmb_sum());
                        canWithdrawView.setText(TextUtils.isEmpty(rewardInfo.getMember_wallet_money()) ? "" : rewardInfo.getMember_wallet_money());

                    }
                }
            }
        }.fetchIncomeDetails("1", "1", "1");

    }

    @Override
    protected void initViews() {

        // The activity itself is the listener for all ten views; onClick tells them apart by id.
        backView.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        weixinView.setOnClickListener(this);
        weixinFriendsView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        sinaWeiboView.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.avatar_layout) {
            // Request code 10002 is matched in onActivityResult to refresh the profile after
            // editing.
            startActivityForResult(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.EditUserInfoActivity"), 10002);
        } else if (id == R.id.tv_withdraw) {
            Intent intent = new Intent(this, WalletActivity.class);
            // The reward period sum read from this activity's intent is passed on for
            // WalletActivity's title.
            intent.putExtra("reward_period_sum", rewardPeriodSum);
            startActivity(intent);
            LiveShowEventLogger.reportEventWithParam(this, LiveShowEventLogger.bonusClick, "position", LiveShowEventLogger.bonusClick);

        } else if (id == R.id.invite_layout) {
            // Copying happens only when a code exists; with an empty code the tap does nothing.
            if (!TextUtils.isEmpty(invitationCode)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", invitationCode);
                clipboard.setPrimaryClip(clipData);
                ToastUtils.showToast(this, "");
            }
        } else if (id == R.id.tv_logout) {
            // Posting LOGOUT_EVENT first lets other subscribers such as HomeActivity close
            // themselves. Because this runs on the main thread and those handlers use MAIN mode,
            // they run before the stored preferences and session are cleared below.
            EventBus.getDefault().post("LOGOUT_EVENT");
            PreferenceHelper.getInstance().clear();
            // The logged-in member is replaced by an empty MemberBean and the shared access token
            // is set to null, then PrepareActivity is opened and this screen closed.
            MemberBean.login(new MemberBean());
            //重置全局Token
            DeviceBean.getInstance().setAccessToken(null);
            ToastUtil.showToast(this, "");
            startActivity(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.PrepareActivity"));
            finish();

        } else if (id == R.id.sina_weibo) {
            shareToWeibo();

        } else if (id == R.id.weixin) {
            shareToWeixin();
        } else if (id == R.id.weixin_friends) {
            shareToWeixinFriends();
        } else if (id == R.id.qq) {
            shareToQq();
        } else if (id == R.id.qq_zone) {
            shareToQzone();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen launched with 10002 triggers the refresh
        // and the MEMBERBEAN_UPDATE broadcast to other subscribers.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            refreshUserInfo();
            EventBus.getDefault().post("MEMBERBEAN_UPDATE");
        }
    }


    /**
     * String events reach every String subscriber. This one reacts only to APPLY_WITHDRAW_SUCCESS,
     * which WalletActivity also handles, by reloading the income figures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            if ("APPLY_WITHDRAW_SUCCESS".equals(event)) {
                loadIncomeDetail();
            }

        }
    }

    /**
     * Shares as a web link: title and description come from string resources, the body is
     * shareWeiboText and the link is shareUrl, both built in initListeners.
     */
    protected void shareToWeibo() {

        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, ShareModel.SHARE_TYPE_WEB,
                context.getResources().getString(R.string.share_invitation_code_weibo_title),
                context.getResources().getString(R.string.share_invitation_code_weibo_desc), shareWeiboText,
                "", shareUrl, "", 1);
    }

    private void shareToWeixin() {

        // The share model is built from avatarBitmap and the invitation code, and when the helper
        // returns null no share is started. The app name serves as both title and description, and
        // the model's bitmap path is the shared image.
        ShareModel shareModel = ShareImageHelper.createInvitationShareModel(this, avatarBitmap, invitationCode);
        if (shareModel != null) {
            ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN,
                    shareModel.getShareType(),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name), "", shareModel.getBitmapPath(), "", "", 1);

        }
    }

    private void shareToWeixinFriends() {
        // Same image share as shareToWeixin, sent to the WEI_FRIEND target.
        ShareModel shareModel = ShareImageHelper.createInvitationShareModel(this, avatarBitmap, invitationCode);
        if (shareModel != null) {
            ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND,
                    shareModel.getShareType(),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name), "", shareModel.getBitmapPath(), "", "", 1);
        }
    }

    private void shareToQq() {
        // Same image share, sent to the QQ target.
        ShareModel shareModel = ShareImageHelper.createInvitationShareModel(this, avatarBitmap, invitationCode);
        if (shareModel != null) {
            ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ,
                    shareModel.getShareType(),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name), "", shareModel.getBitmapPath(), "", "", 1);

        }
    }

    private void shareToQzone() {
        // Same image share, sent to the QZONE target.
        ShareModel shareModel = ShareImageHelper.createInvitationShareModel(this, avatarBitmap, invitationCode);
        if (shareModel != null) {
            ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE,
                    shareModel.getShareType(),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name),
                    context.getResources().getString(com.yixia.liveplay.R.string.app_name), "", shareModel.getBitmapPath(), "", "", 1);

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the destroyed activity
        // receives no further events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
