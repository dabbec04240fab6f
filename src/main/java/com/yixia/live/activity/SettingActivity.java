/*
 * Settings screen that shows the combined size of the internal and external cache directories,
 * opens the location, account safety, blacklist and privacy policy screens, clears caches and logs
 * out. The size is first computed on a worker thread and delivered to the main thread through
 * cacheHandler, while cleanCache recomputes it directly after deleting. The location row appears
 * only when the stored "location" value is set and not "0". Logout runs after a confirmation
 * dialog, and AccountManager's onComplete then calls clearUserData. That wipes the config store
 * but writes back four saved entries, resets the member, posts logout events, drops the access
 * token and stops the message server.
 */
package com.yixia.live.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensetime.sensear.MaterialService;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.util.ConfigStore;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;
import com.valvivio.im.MsgServer;
import com.valvivio.sensetime.resource.file.SenseResourceCleaner;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.FileSizeUtil;
import tv.garvoza.play.panel.MsgPicCache;

public class SettingActivity extends AppBaseActivity {

    private TextView cacheSizeText;
    private FileCleaner cacheHelper = new FileCleaner();
    private Dialog logoutDialog;
    private RelativeLayout locationLayout;
    private View spaceView;
    private String location;

    /**
     * Created without a Looper while the activity is constructed, so it handles messages on the
     * main thread and may update cacheSizeText. msg.obj must hold a Long, which initData supplies
     * by autoboxing.
     */
    private Handler cacheHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            cacheSizeText.setText(FileSizeUtil.formatSize((Long) msg.obj));
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.SettingA_title);
    }

    @Override
    protected boolean initData() {
        // Sizing walks the directory trees, so it runs off the main thread, and only the result
        // crosses over in a Message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cacheHelper != null) {
                    long cacheSize = cacheHelper.getSize(context.getCacheDir()) + cacheHelper.getSize(context.getExternalCacheDir());
                    Message msg = Message.obtain();
                    msg.obj = cacheSize;
                    cacheHandler.sendMessage(msg);
                }
            }
        }).start();
        return true;
    }

    @Override
    protected void findView() {
        this.cacheSizeText = (TextView) findViewById(R.id.tv_clean_count);
        this.locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        this.spaceView = findViewById(tv.yixia.login.R.id.space);
    }

    @Override
    protected void initView() {
        location = ConfigStore.getInstance().getString("location", "");
        Log.d("MMMM", "location====" + location);
        // For example, "" or "0" hides the row and shows the spacer, while "1" shows the row and
        // hides the spacer.
        if (location == null || TextUtils.isEmpty(location) || location.equals("0")) {
            locationLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tv.yixia.login.R.id.back:
                finish();
                break;

            case R.id.location_layout:
                Intent intent1 = new Intent(this, MyLocationActivity.class);
                startActivity(intent1);
                break;

            case R.id.save_layout:
                openAccountSafe();
                break;

            case R.id.black_layout:
                Intent intent = new Intent(this, BlackListActivity.class);
                startActivity(intent);
                break;

            case R.id.clean_layout:
                cleanCache();
                break;

            case R.id.user_layout:
                openPrivacyPolicy();
                break;

            case R.id.logout_layout:
                showLogoutDialog();
                break;
        }
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        // The web screen is named by a class-name string, so renaming or moving that class breaks
        // this only at run time.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
        // The sec data value is fetched at click time and appended to the address as a query
        // parameter.
        intent.putExtra("url", "https://www.liveapp.example/about/new_privacy_policy.html?secdata=" + ApiRequest.getSecData());
        context.startActivity(intent);
    }

    private void showLogoutDialog() {
        // Only the positive button does anything; the negative one has a null listener, so it just
        // dismisses the dialog.
        logoutDialog = new AlertDialog.Builder(context)
                .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2915))
                .setPositiveButton(ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).setNegativeButton(ResourceUtil.getString(com.valvivio.im.R.string.YXLOCALIZABLESTRING_10), null).create();
        logoutDialog.show();
    }

    /**
     * 注销账号
     */
    private void logout() {
        // clearUserData runs from onComplete rather than onSuccess, so the local sign-out is not
        // tied to the server accepting the logout. The two toasts only report the outcome.
        AccountManager.getInstance().logout(new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2846));
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtil.show(context, errorMsg);
            }

            @Override
            public void onComplete() {
                clearUserData();
            }
        });
    }

    private void clearUserData() {
        // Resets the cached wallet balance so the next account does not see it.
        WalletBean.localWallet = 0;
        // Keep these entries across clearing the stored config
        String preservedEntry = ConfigStore.getInstance().getString("", "");
        // The location field is reused to hold the saved value, so after logout it equals what was
        // stored.
        location = ConfigStore.getInstance().getString("location", "");
        String syceeAddress = ConfigStore.getInstance().getString("syceeAddress", "");
        String popCoinShop = ConfigStore.getInstance().getString("popCoinShop", "");
        // clear wipes every stored entry, so a key that must survive logout has to be read above
        // this line and written back below it.
        ConfigStore.getInstance().clear();
        // The member is replaced with an empty bean before the two events are posted, so
        // subscribers that look it up see a logged-out member.
        MemberBean.login(new MemberBean());
        EventBus.getDefault().post(new EventBusBean(4003, ""));
        EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
        ConfigStore.getInstance().putString("", preservedEntry);
        ConfigStore.getInstance().putString("location", location);
        ConfigStore.getInstance().putString("syceeAddress", syceeAddress);
        ConfigStore.getInstance().putString("popCoinShop", popCoinShop);
        // finish does not end this method, so the token is still cleared and the message server
        // stopped after it.
        finish();

        DeviceBean.getInstance().setAccessToken(null);
        MsgServer.getInstance().stop();
    }

    private void cleanCache() {
        // Deletes resource files, both cache directories and the material service's state, then
        // recomputes the size. The message picture cache is cleared after that recount.
        SenseResourceCleaner.clean(getApplicationContext(), "");
        cacheHelper.delete(context.getCacheDir());
        cacheHelper.delete(context.getExternalCacheDir());
        MaterialService.getInstance().release(getApplicationContext());
        updateCacheSize();
        MsgPicCache.getInstance(getApplicationContext()).clearCache(getApplicationContext());
    }

    private void updateCacheSize() {
        // Runs on the caller's thread, here the main thread from onClick, unlike the worker-thread
        // sizing in initData.
        long cacheSize = cacheHelper.getSize(context.getCacheDir()) + cacheHelper.getSize(context.getExternalCacheDir());
        cacheSizeText.setText(FileSizeUtil.formatSize(cacheSize));
    }

    private void openAccountSafe() {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        startActivity(intent);
    }

}
