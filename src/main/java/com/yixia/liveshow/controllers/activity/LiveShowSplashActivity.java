/*
 * Runs the launch screen: it shows a splash ad, checks runtime permissions, starts SDKs and
 * prefetches remote configuration, then hands off to PrepareActivity. initTopNav starts the ad and
 * a 3000 ms timeout, and either ad completion or the timeout (while no ad has shown) calls
 * checkPermissionsAndStart. That method either requests permissions, and is re-entered from
 * onRequestPermissionsResult or the dialog, or initialises and posts nextStepMessage.
 * nextStepHandler then chooses between a one-time ticket login on the "xktv" channel and opening
 * PrepareActivity. The login callbacks post the same message again, so a second pass reaches
 * openPrepareActivity.
 */
package com.yixia.liveshow.controllers.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.network.BaseRequest;
import com.yixia.common.util.ScreenUtil;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.live.share.GameShareConfig;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveshow.R;
import com.yixia.liveshow.SdkSetup;
import com.yixia.liveshow.convert.LoginMemberConverter;
import com.yixia.liveshow.log.StartAppReporter;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.request.LivingAdvanceRequest;
import com.yixia.liveshow.request.MemberSyncTask;
import com.yixia.liveshow.utils.HomeLivingCache;
import com.yixia.sdk.YXSplashAd;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.AdCallback;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.zego.ZegoAvManager;

public class LiveShowSplashActivity extends SXBaseActivity implements AdCallback {
    /**
     * Message code that nextStepHandler reacts to; any other what value is ignored but still
     * reported as handled.
     */
    private final int nextStepMessage = 0x11;
    private ChannelHelper channelHelper;
    private YXSplashAd splashAd;
    private FrameLayout rootView;
    /**
     * Built with only a callback, so it runs on the looper of the thread that creates the
     * activity; every route out of the splash screen passes through this callback.
     */
    private Handler nextStepHandler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            if (msg.what == nextStepMessage){
                // Login runs only when the flag is empty and the channel is "xktv"; the flag is
                // written before requestLogin, so the message re-posted by the login callbacks
                // takes the else branch.
                String appFirstInstall = DataCache.getInstance().getData("IS_APP_FIRST_INSTALL");
                if (TextUtils.isEmpty(appFirstInstall) && "xktv".equals(channelHelper.getChannel(LiveShowSplashActivity.this))){
                    DataCache.getInstance().putData("IS_APP_FIRST_INSTALL","1");
                    requestLogin();
                }else {
                    openPrepareActivity();
                }
            }
            return true;
        }
    });

    private void requestLogin() {
        // A null ticket is passed. Success continues through saveMemberSession; an error re-posts
        // the step message, which then opens PrepareActivity because the first-install flag is
        // already set.
        AccountManager.getInstance().loginWithTicket(null, new BaseRequest.Callback<YXLoginBean>() {

            @Override
            public void onSuccess(YXLoginBean yxLoginBean) {
                MemberBean mmb = LoginMemberConverter.toMemberBean(yxLoginBean);
                saveMemberSession(mmb);
            }

            @Override
            public void onError(int code, String msg) {
                nextStepHandler.sendEmptyMessage(nextStepMessage);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * onMemberReady stores the synced member and re-posts the step message; the access token comes
     * from the converted bean mmb, not from the member handed to onMemberReady.
     */
    private void saveMemberSession(final MemberBean mmb) {
        new MemberSyncTask(mmb) {

            @Override
            public void onMemberReady(MemberBean member) {
                MemberBean.login(member);
                nextStepHandler.sendEmptyMessage(nextStepMessage);
            }
        }.sync();

        DeviceBean.getInstance().setAccessToken(mmb.getAccesstoken());
    }

    private void openPrepareActivity(){
        //以启动的intent跳转activity
        Intent intent = (new Intent()).setClassName(context, "com.yixia.liveshow.controllers.activity.PrepareActivity");
        // Forwards the launch intent's data URI so a deep link reaches the next screen; it is null
        // for a plain launch.
        Uri uri = getIntent().getData();
        intent.setData(uri);
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }
    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void initTopNav() {
        // A brought-to-front launch reuses an existing task, so finishing here avoids a second ad
        // and a second SDK start over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.liveshow_activity_splash);
            finishOtherActivities(LiveShowSplashActivity.class, this);
            // Must be set before any step message is handled, because the handler calls
            // channelHelper.getChannel.
            channelHelper = new ChannelHelper();
            super.initTopNav();

            StartAppReporter.reportStart("1");

            // Sized to the full screen. The view stays hidden until onShown makes it visible.
            splashAd = new YXSplashAd(LiveShowSplashActivity.this, "50","498", Size.of(ScreenUtil.getScreenWidth(LiveShowSplashActivity.this), ScreenUtil.getScreenHeight(LiveShowSplashActivity.this)), this);
            splashAd.setDuration(1.5f);
            splashAd.loadAd();
            splashAd.setVisibility(View.GONE);
            rootView = (FrameLayout) findViewById(R.id.rootview);
            rootView.addView(splashAd);
            // Fallback if the ad never shows: after 3000 ms timeoutRunnable moves on, which also
            // covers onError, since that only logs.
            rootView.postDelayed(timeoutRunnable,3000);
            loadAdvanceInfo();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // splashAd is null after onDestroy, hence the check before forwarding lifecycle calls.
        if(splashAd != null){
            splashAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(splashAd != null){
            splashAd.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(rootView != null){
            // Removing the pending timeout stops skipSplash from running after the activity is
            // destroyed.
            rootView.removeCallbacks(timeoutRunnable);
        }
        if(splashAd != null){
            splashAd.release();
            splashAd = null;
        }
    }

    private void loadAdvanceInfo() {
        new LivingAdvanceRequest() {

            @Override
            public void onFinish(boolean isSuccess, String errorMsg, HomeLivingAdvanceInfoBean homeLivingAdvanceInfo) {
                // The isFinishing check keeps a late response from filling HomeLivingCache once
                // the splash is closing.
                if (isSuccess && !isFinishing()) {
                    HomeLivingCache.homeLivingAdvanceInfo = responseBean;
                    HomeLivingCache.lastFetchTime = System.currentTimeMillis();
                }
            }
        }.fetchLivingAdvance("1");
    }

    protected void checkPermissionsAndStart() {
        // Below API 23 permissions are granted at install, so the check is skipped. If either
        // permission is missing, request code 1 is sent and the method returns;
        // onRequestPermissionsResult calls it again.
        if (Build.VERSION.SDK_INT >= 23){
            int writeStorageGrant =  checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPhoneStateGrant = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (writeStorageGrant != PackageManager.PERMISSION_GRANTED || readPhoneStateGrant != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},1);
                return;
            }
        }
        // SDK setup and prefetches run first, then the subclass hook, and only then the step
        // message that may leave the screen.
        initApplication(getApplication());
        onPermissionsReady();
        nextStepHandler.sendEmptyMessage(nextStepMessage);
    }

    /**
     * Empty hook for subclasses, called after initApplication and before the step message.
     */
    protected void onPermissionsReady() {

    }

    protected void initApplication(Application application) {
        // SDK and device setup run only when YiXiaSDK reports it still needs initialising; the
        // Zego init and the config prefetches below run on every call.
        if (YiXiaSDK.isNeedInit()) {
            SdkSetup.initDeviceInfo(application);
            SdkSetup.initSdks(application);

            if (application instanceof com.yixia.liveshow.Application) {
                ((com.yixia.liveshow.Application) application).getImei();
            }
        }

        // Catching here lets the config prefetches still run if Zego initialisation throws.
        try {
            initZego(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // prefetch config
        prefetchConfig();
        //缓存pop地址
        cachePopShopAddress();
        // 加载竞猜游戏UI配置
        cacheGameVcUi();
        //hjsk接口配置
        applyHjskConfig();
        // Starts the share configuration request.
        GameShareConfig.getInstance().requestShareConfig();

    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose between
     * retrying the permission request and closing the activity.
     */
    protected void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("宝宝运行需要必要的权限，请在提示中授权！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkPermissionsAndStart();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create();
        AlertDialog	alertDialog	= builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            // Both results must be granted. For example, granting storage but denying phone state
            // gives [GRANTED, DENIED], which leads to the dialog.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                checkPermissionsAndStart();
            }else {
                showPermissionDialog();
            }
        }
    }
    /**
     * Only logs; the 3000 ms timeout is what moves the screen on when no ad is available.
     */
    @Override
    public void onError(int i) {
        Log.d("SplashAd","onNoAd" + i);
    }

    @Override
    public void onReady() {
        Log.d("SplashAd","onAdLoaded");
    }

    @Override
    public void onShown() {
        Log.d("SplashAd","onAdExposure" );
        // Once set, a timeout that is still pending does nothing, and the callback is also removed
        // here.
        adShown = true;
        if(rootView != null){
            Log.d("SplashAd","onAdExposure.rootView.removeCallbacks" );
            rootView.removeCallbacks(timeoutRunnable);
        }
        if(splashAd != null){
            splashAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAd(AdResponse.AdItem item) {
        Log.d("SplashAd","onAdClicked");
    }

    @Override
    public void onCompleted() {
        // Setting the flag stops a still-pending timeout from calling skipSplash a second time.
        adShown = true;
        Log.d("SplashAd","onAdClosed");
        if(splashAd != null){
            splashAd.pause();
        }
        Log.d("SplashAd","onAdClosed");
        skipSplash();
    }

    private void skipSplash(){
        checkPermissionsAndStart();
    }

    /**
     * Checks adShown when it runs, so it only advances if neither onShown nor onCompleted came
     * first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if(!adShown){
                Log.d("SplashAd","outtime");
                skipSplash();
            }
        }
    };

    private boolean adShown = false;
    private  void initZego(Application application){
        ZegoAvManager.getInstance().init(application);
    }
    private void prefetchConfig() {
        new ApiConfigRequest(context).requestConfig();
    }
    /**
     * 缓存pop地址
     */
    private void cachePopShopAddress(){
        new PopShopTipsRequest2(){
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, PopShopTipsBean popShopTipsBeans) {
                // The address is stored in preferences under "popCoinShop" only when the response
                // carries the ZHW config.
                if (isSuccess && popShopTipsBeans != null && popShopTipsBeans.getZhwApiConfig() != null && isSuccess) {
                    String apopcoinShopAddress = popShopTipsBeans.getZhwApiConfig().getApopcoinShopAddress();
                    PreferenceHelper.getInstance().putString("popCoinShop",apopcoinShopAddress);
                }

            }
        }.loadZhwApiConfig();
    }
    /**
     * 缓存竞猜游戏配置
     */
    private void cacheGameVcUi(){
        new PopShopTipsRequest2(){
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, PopShopTipsBean popShopTipsBeans) {
                if (isSuccess && popShopTipsBeans != null && popShopTipsBeans.getGameVcUi() != null && isSuccess) {
                    // The UI config object is serialised to a JSON string with Gson before it is
                    // stored under "gameVcUi".
                    String gameVcUi = new Gson().toJson(popShopTipsBeans.getGameVcUi());
                    PreferenceHelper.getInstance().putString("gameVcUi", gameVcUi);
                }

            }
        }.loadGameVcUiConfig();
    }

    //hjsk接口配置
    private void applyHjskConfig(){
        new PopShopTipsRequest2(){
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, PopShopTipsBean popShopTipsBeans) {
                if (isSuccess && popShopTipsBeans != null && popShopTipsBeans.getHjskApiConfig() != null) {
                    // A value of 1 enables the signal flag and any other value disables it; the
                    // countdown is copied into durationMs.
                    AnswerConfig.useAgoraSignal = popShopTipsBeans.getHjskApiConfig().getUse_agora_signal() == 1 ? true : false;
                    AnswerConfig.durationMs = popShopTipsBeans.getHjskApiConfig().getGold_live_countdown();
                }
            }
        }.loadHjskApiConfig();
    }
}
