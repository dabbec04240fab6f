/*
 * Builds the profile screen: avatar, name and ID, the coin balance, the cache size, and rows that
 * open further screens. Clicks on every row go to a single onClick that dispatches on the view id.
 * The cache size is computed on a background thread in initData and passed to the handler for
 * display. clearCache empties the caches and measures again on the calling thread. Logout clears
 * stored preferences except two kept keys, resets the session, and restarts at the prepare screen.
 */
package com.yixia.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensetime.sensear.MaterialService;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.activity.AboutActivity;
import com.yixia.live.activity.AccountSafeActivity;
import com.yixia.live.activity.FeedbackActivity;
import com.yixia.live.activity.FriendListActivity;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import com.yixia.live.activity.PopCoinShopWebActivity;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;
import com.valvivio.gift.request.WalletRequest;
import tv.garvoza.base.util.CountFormatter;
import com.valvivio.im.MsgServer;
import com.valvivio.sensetime.prefs.FilterStylePrefs;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.FileSizeUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.panel.MsgPicCache;
import tv.garvoza.play.util.AppUtils;
import com.yixia.liveshow.controllers.activity.PreferenceDomainActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView idView;
    private RelativeLayout popcoinLayout;
    private TextView popcoinCountView;
    private RelativeLayout friendLayout;
    private RelativeLayout saveLayout;
    private RelativeLayout cleanLayout;
    private TextView cleanCountView;
    private RelativeLayout speakLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout shopLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout developLayout;

    private RelativeLayout rechargeLayout;
    private TextView goldView;
    private MemberBean member;
    /**
     * Measures and empties cache directories; used by the worker thread in initData, by
     * refreshCacheSize and by clearCache.
     */
    private FileCleaner cacheUtil = new FileCleaner();
    private Dialog logoutDialog;
    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * fragment; the background size task posts its total here so the TextView is updated on that
     * thread rather than on the worker.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the size task in initData sends messages to this handler, always with a Long in
            // obj, so the cast holds.
            cleanCountView.setText(FileSizeUtil.formatSize((Long) msg.obj));
            return true;
        }
    });


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findView() {
        avatarView = (SimpleDraweeView) rootView.findViewById(tv.yixia.login.R.id.head_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        idView = (TextView) rootView.findViewById(R.id.tv_user_id);
        popcoinLayout = (RelativeLayout) rootView.findViewById(R.id.popcoin_layout);
        popcoinCountView = (TextView) rootView.findViewById(R.id.tv_popcoin_count);
        saveLayout = (RelativeLayout) rootView.findViewById(R.id.save_layout);
        cleanLayout = (RelativeLayout) rootView.findViewById(R.id.clean_layout);
        cleanCountView = (TextView) rootView.findViewById(R.id.tv_clean_count);
        speakLayout = (RelativeLayout) rootView.findViewById(R.id.speak_layout);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_layout);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.shop_layout);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.logout_layout);
        developLayout = (RelativeLayout) rootView.findViewById(R.id.develop_layout);

        rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_racharge_title);
        goldView = (TextView) rootView.findViewById(R.id.tv_gold);

        friendLayout = (RelativeLayout) rootView.findViewById(R.id.friend_layout);
    }

    @Override
    protected void initData() {
        // Keeps an existing member and only fetches the singleton when none is set.
        if (member == null) {
            member = MemberBean.getInstance();
        }
        final File cacheDir = getContext().getCacheDir();
        final File externalCacheDir = getContext().getExternalCacheDir();
        // Directory sizing runs on a new thread; both cache directories are resolved beforehand,
        // so the worker never calls getContext itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cacheUtil != null) {
                    long totalSize = cacheUtil.getDirectorySize(cacheDir)
                            + cacheUtil.getDirectorySize(externalCacheDir);
                    Message msg = Message.obtain();
                    // The long total is carried in obj, so it is not narrowed.
                    msg.obj = totalSize;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void initView() {
        refreshUserInfo(MemberBean.getInstance());
        if ("debug".equals("release") || "ready".equals("release")){
            developLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        // Wallet and user info are reloaded on every start, so changes made on other screens show
        // when the user returns here.
        super.onStart();
        refreshWallet();
        refreshUserInfo(MemberBean.getInstance());
    }

    private void refreshUserInfo(MemberBean user) {
        // Nothing is updated when no user is logged in or the bean is null; the avatar is replaced
        // only when its address is non-empty, so the current image is kept otherwise.
        if (MemberBean.isLogin() && user != null) {
            if (user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar())) {
                avatarView.setImageURI(Uri.parse(user.getAvatar()));
            }
            nameView.setText(user.getNickname());
            idView.setText(String.format(Locale.CANADA, "ID:%d", user.getMemberid()));
        }
    }

    @Override
    protected void setListener() {
        avatarView.setOnClickListener(this);
        popcoinLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        speakLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        developLayout.setOnClickListener(this);

        rechargeLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recharge title and the coin row both open the same pay screen.
            case tv.yixia.login.R.id.head_icon:
                openProfile();
                break;
            case R.id.rl_racharge_title:
                openPopCoinPay();
                break;
            case R.id.popcoin_layout:
                openPopCoinPay();
                break;
            case R.id.friend_layout:
                openFriendList();
                break;
            case R.id.save_layout:
                openAccountSafe();
                break;
            case R.id.clean_layout:
                clearCache();
                break;
            case R.id.speak_layout:
                openFeedback();
                break;
            case R.id.about_layout:
                openAbout();
                break;
            case R.id.shop_layout:
                openPopCoinShop();
                break;
            case R.id.develop_layout:
                openDevelopSettings();
                break;
            case R.id.logout_layout:
                confirmLogout();
                break;
        }
    }

    /**
     * 打开好友列表
     */
    private void openFriendList() {
        Intent i = new Intent(context, FriendListActivity.class);
        startActivity(i);
    }

    private void openDevelopSettings(){
        Intent i = new Intent(context, PreferenceDomainActivity.class);
        startActivity(i);
    }

    /**
     * 打开关于
     */
    private void openAbout() {
        Intent i = new Intent(context, AboutActivity.class);
        startActivity(i);
    }

    /**
     * 打开意见反馈
     */
    private void openFeedback() {
        Intent i = new Intent(context, FeedbackActivity.class);
        startActivity(i);
    }

    /**
     * 打开个人资料
     */
    private void openProfile() {
        LaunchHelper.openMemberInfo(context,MemberBean.getInstance().getMemberid());
    }

    /**
     * 打开POP币钻石充值
     */
    private void openPopCoinPay() {
        Intent i = new Intent(context, LiveSyceePayHalfActivity.class);
        startActivity(i);
    }

    /**
     * 打开账号安全
     */
    private void openAccountSafe() {
        Intent i = new Intent(context, AccountSafeActivity.class);
        startActivity(i);
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // Resets the stored filter style to an empty string as well as deleting the cache files.
        FilterStylePrefs.saveFilterStyle(KernelContext.getApplicationContext(), "");
        cacheUtil.clearDirectory(getContext().getCacheDir());
        cacheUtil.clearDirectory(getContext().getExternalCacheDir());

        MaterialService.getInstance().release(KernelContext.getApplicationContext());
        // Measured after clearing and on the calling thread, so the displayed size reflects what
        // is left.
        refreshCacheSize();

        MsgPicCache.getInstance(KernelContext.getApplicationContext()).init(KernelContext.getApplicationContext());
        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2137));
    }

    private void refreshCacheSize() {
        long cacheSize = cacheUtil.getDirectorySize(getContext().getCacheDir()) + cacheUtil.getDirectorySize(getContext().getExternalCacheDir());
        cleanCountView.setText(FileSizeUtil.formatSize(cacheSize));

    }

    /**
     * 获取查询钱包
     */
    private void refreshWallet() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, WalletBean bean) {
                handleWalletResult(isSuccess, message, bean);
            }

            public void handleWalletResult(boolean isSuccess, String message, WalletBean bean) {
                // The coin row and the gold label both show the formatted popcoin value; on
                // failure the previous text stays.
                if (isSuccess && bean != null) {
                    popcoinCountView.setText(CountFormatter.format(bean.getPopcoin()));
                    goldView.setText(CountFormatter.format(bean.getPopcoin()));
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getContext()));
    }

    /**
     * 打开商店
     */
    private void openPopCoinShop() {
        // Nothing happens when no shop address is stored.
        String shopUrl = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (!TextUtils.isEmpty(shopUrl)) {
            Intent i = new Intent(getContext(), PopCoinShopWebActivity.class);
            // Appends secdata with "&" when the address already has a query and with "?"
            // otherwise: "shop?a=1" becomes "shop?a=1&secdata=…" and "shop" becomes
            // "shop?secdata=…".
            shopUrl = shopUrl.contains("?") ? String.format("%s&secdata=%s", shopUrl, AsyncRequest.getSecData()) : String.format("%s?secdata=%s", shopUrl, AsyncRequest.getSecData());
            i.putExtra("url", shopUrl);
            startActivity(i);
        }
    }

    /**
     * 登出对话框
     */
    private void confirmLogout() {
        // The positive button runs logout; the negative button has no listener, so it only
        // dismisses the dialog.
        logoutDialog = new AlertDialog.Builder(context).setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2915))
                .setPositiveButton(ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).setNegativeButton(ResourceUtil.getString(com.valvivio.im.R.string.YXLOCALIZABLESTRING_10), null).create();
        logoutDialog.show();
    }

    private void logout() {
        doLogout();
    }

    /**
     * 登出
     */
    private void doLogout() {

        // Zeroes the shared local wallet balance before the stored session data is cleared.
        WalletBean.localWallet = 0;
        // Read before clear() and written back afterwards, so gameVcUi and the shop address (which
        // only the splash fetches) survive logout.
        String gameVcUi = PreferenceHelper.getInstance().getString("gameVcUi", "");
        String popCoinShop = PreferenceHelper.getInstance().getString("popCoinShop", "");
        // reset
        PreferenceHelper.getInstance().clear();

        // Replaces the logged-in member with an empty bean; the two saved keys are written back
        // only after clear(), otherwise clear() would remove them again.
        MemberBean.login(new MemberBean());
        PreferenceHelper.getInstance().putString("gameVcUi", gameVcUi);
        PreferenceHelper.getInstance().putString("popCoinShop", popCoinShop);
        // Drops the device access token and stops the message server, then posts "LOGOUT_EVENT" as
        // a plain String to any EventBus subscriber of String events.
        DeviceBean.getInstance().setAccessToken(null);
        MsgServer.getInstance().stop();
        EventBus.getDefault().post("LOGOUT_EVENT");
        // Opens the prepare screen by class name and finishes the host activity, so this screen is
        // not kept behind it.
        startActivity(new Intent().setClassName(context, "com.yixia.liveshow.controllers.activity.PrepareActivity"));
        context.finish();
    }
}
