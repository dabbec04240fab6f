/*
 * Hosts a web game in the inherited WebView, with a fixed orientation, the screen kept on, an
 * optional icon-only title bar, and JS bridges for coins and sharing. onCreate picks the
 * orientation from the "land" extra and starts initShareParams. That fetches an open key and loads
 * url2 with openkey and isgoback appended. initData reads the extras, registers handlers and sets
 * the icons. The JS "popCoin" call saves a callback name and opens the payment screen. When event
 * 279 arrives, callPopCoinJs fetches the wallet and calls that JS function with the coin count.
 */
package com.yixia.game.library.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.game.library.R;
import com.yixia.game.library.beans.OpenKeyBean;
import com.yixia.game.library.request.OpenKeyRequest;
import com.yixia.game.library.request.WalletRequest;
import com.yixia.game.library.time.LibraryUtil;
import com.yixia.game.library.view.web.listener.JsHandler;
import com.yixia.game.library.view2.ContainerHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;

/**
 * 抓娃娃
 */
public class CatchDollActivity extends YZBWebActivity {

    public SimpleDraweeView backIcon;
    public SimpleDraweeView shareIcon;
    private ContainerHolder titleBarHelper;
    private String url2;
    private String land;
    private int displayMode;//为1时隐藏标题栏，用图标显示返回和分享
    /**
     * Icon image URLs from the extras; a null value leaves the icon with its layout image.
     */
    private String backIconUrl;
    private String shareIconUrl;
    private boolean needH5Title;//是否需要h5传标题
    /**
     * Set only by the popCoin handler and read by callPopCoinJs.
     */
    private String popCoinCallback;//H5的金币回调
    private long channelId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        land = getIntent().getStringExtra("land");
        // Only the exact string "1" gives landscape; a missing or any other value gives portrait.
        if ("1".equals(land)) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //关闭屏幕自动休眠
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts the async key fetch; the page loads only if url2 is already non-empty when the
        // response arrives.
        initShareParams();
    }

    @Override
    protected int getContentView() {
        return R.layout.gamelibrary_activity_th_five_webview;
    }

    @Override
    protected void findView() {
        super.findView();
        backIcon = (SimpleDraweeView) findViewById(R.id.back_icon);
        shareIcon = (SimpleDraweeView) findViewById(R.id.share_icon);
    }

    @Override
    protected void initData() {
        url2 = getIntent().getStringExtra("url");
        backIconUrl = getIntent().getStringExtra("backicon");
        shareIconUrl = getIntent().getStringExtra("shareicon");
        displayMode = getIntent().getIntExtra("different", 0);
        needH5Title = getIntent().getBooleanExtra("need_h5_title", false);
        // Defaults to 0 when the extra is absent.
        channelId = getIntent().getLongExtra("channelid", 0);
        titleBarHelper = new ContainerHolder((ViewGroup) findViewById(R.id.parent_view), channelId);
        registerJsHandlers();
        // setupViews adds the JS handlers; updateIcons must run after findView, since it uses
        // backIcon and shareIcon.
        setupViews();
        updateIcons();
    }

    private void updateIcons() {
        //这里 根据displayMode定义的位置 和 图标地址显示图标
        if (displayMode == 1) {
            headerView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            if (backIconUrl != null) {
                backIcon.setImageURI(Uri.parse(backIconUrl));
            }
        } else {
            backIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            headerView.setLeftButton(R.drawable.btn_back);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_icon) {
            onBackPressed();
        } else if (v.getId() == R.id.share_icon) {
            // The share icon runs the same onDataReady action as the header share button added in
            // setupViews.
            onDataReady();
        }
    }

    @Override
    void setupViews() {//分享也在这里添加

        webView.addJsHandler("popCoin", new JsHandler() {
            @Override
            public void handle(JSONObject jsonObject) {
                // optString gives an empty string when the key is missing.
                popCoinCallback = jsonObject.optString("popCoinCallBack");
                // The coin count is not returned here; it reaches the page later through event 279
                // and callPopCoinJs.
                Intent i = new Intent(context, LiveSyceePayHalfActivity.class);
                context.startActivity(i);
            }
        });

        webView.addJsHandler("setcatchdollsharemsg", new JsHandler() {
            @Override
            public void handle(final JSONObject jsonObject) {
                // Messages are applied until one has a non-empty link. After that isShare is "1"
                // and later messages are ignored. A message with an empty link sets isShare to
                // "0", so the next message is tried.
                if ((TextUtils.isEmpty(isShare) || !isShare.equals("1")) && jsonObject != null) {
                    shareParams.put("cover", jsonObject.optString("image"));
                    shareParams.put("share_url", jsonObject.optString("link"));

                    // The same description text is used for all five platform keys.
                    shareParams.put("weibo_other", jsonObject.optString("description"));
                    shareParams.put("weixin_other", jsonObject.optString("description"));
                    shareParams.put("weixinCircle_other", jsonObject.optString("description"));
                    shareParams.put("qq_other", jsonObject.optString("description"));
                    shareParams.put("qZone_other", jsonObject.optString("description"));

                    isShare = TextUtils.isEmpty(shareParams.get("share_url")) ? "0" : "1";
                    if (!TextUtils.isEmpty(isShare) && isShare.equals("1")) {
                        // Outside mode 1 the share button goes in the header; in mode 1 the
                        // floating share icon is shown instead.
                        if (displayMode != 1) {
                            headerView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onDataReady();
                                }
                            });
                        } else {
                            shareIcon.setVisibility(View.VISIBLE);
                            if (shareIconUrl != null) {
                                shareIcon.setImageURI(Uri.parse(shareIconUrl));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBean) {
        // Only event 279 is acted on; other ids are ignored.
        switch (eventBean.getId()) {
            case 279:
                callPopCoinJs();//回调到H5的金币数量
                break;
            default:
                break;
        }
    }

    public void initShareParams() {
        new OpenKeyRequest()
        {
            @Override
            public void onFinish(boolean success, String error, OpenKeyBean data) {
                handleOpenKey(success,error,data);
            }

            public void handleOpenKey(boolean success, String error, OpenKeyBean data) {
                // Any failure, missing key or empty url2 returns quietly, leaving the page
                // unloaded.
                if(!success||null==data||TextUtils.isEmpty(data.getOpenkey())||TextUtils.isEmpty(url2)){
                    return;
                }
                String openKey = data.getOpenkey();
                // For example, url2 "page", key "k1" and needH5Title true give
                // "page?openkey=k1&isgoback=1".
                String url = String.format("%s%s%s%s",url2,"?openkey=",openKey,"&isgoback="+(needH5Title?"1":"0"));
                if(null!=webView && !TextUtils.isEmpty(url)){
                    webView.loadUrl(url);
                }
            }
        }
        .fetch();
    }

    public void callPopCoinJs() {
        new WalletRequest()
        {
            @Override
            public void onFinish(boolean success, String error, WalletBean data) {
                handleWallet(success,error,data);
            }

            public void handleWallet(boolean success, String error, WalletBean data) {
                if(success&&null!=data){
                    String popCoinStr = String.valueOf(data.getPopcoin());
                    // For example, callback "onCoin" and 120 coins run
                    // "javascript:onCoin({popCoin:120})" in the page.
                    webView.loadUrl("javascript:" + popCoinCallback + "({popCoin:" + popCoinStr + "})");
                }else{
                    // On failure only the request's error text is shown; the page gets no
                    // callback.
                    ToastUtil.show(CatchDollActivity.this,error);
                }
            }
        }
        .requestWalletGift(MemberBean.getInstance().getMemberid(), LibraryUtil.getClientId(this));
    }

}
