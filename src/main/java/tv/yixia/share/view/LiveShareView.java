/*
 * A compound view holds a Weibo share toggle for a live stream, together with the network chain
 * that posts the share. The toggle's selected state follows whether the member has an unexpired
 * Weibo token. A tap turns it off, selects it, or opens the auth activity; while the view is
 * attached, the auth result arrives as a local broadcast and is handled by logging in or binding
 * the account. Posting runs through retryShareSetup, which fetches share info, then app config,
 * then shares, and each successful step re-enters it. The text template and the play and download
 * URLs are static, so every instance shares them.
 */
package tv.yixia.share.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.api.ShareInfoRequest;
import com.yixia.game.library.beans.ShareBean;
import tv.garvoza.play.request.AppConfigRequest;
import tv.garvoza.play.util.HardwareDataStore;
import tv.yixia.share.R;
import tv.yixia.share.api.LoginRequest;
import tv.yixia.share.api.WeiboShareRequest;
import tv.yixia.share.login.BindMemberRequest;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.umeng.UmengUtil;

public class LiveShareView extends RelativeLayout {

    private LiveBean liveBean;
    private ShareBean shareBean;
    private APPConfigBean appConfig;

    /**
     * Used as a String.format pattern with the share content and link text as its two arguments;
     * static, so one value serves all instances.
     */
    public static String formatTemplate = "";
    /**
     * Set in getConfig and read by shareToWeibo; static, so the latest config response applies to
     * every instance.
     */
    public static String playUrl;
    public static String downloadUrl;

    private Button shareWeiboButton;
    private TextView label;
    private ImageView sinaIcon;
    private Bitmap coverBitmap;
    /**
     * Counts retryShareSetup calls over this view's life and is never reset; a full run from a
     * fresh view uses three of them.
     */
    private int refreshCount;
    /**
     * Gate checked before any click on the toggle is handled.
     */
    private boolean clickable = true;
    private Activity activity;

    public LiveShareView(Context context) {
        super(context);
        init(context);
    }


    public LiveShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, otherwise this cast throws; the activity is later used
        // for the share-info failure toast.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_live_share, this);
        // Starts hidden; updateVisibility may then reveal it.
        setVisibility(GONE);
        bindViews();
        updateVisibility();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    private void updateVisibility() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        // Per-member int keyed by the member id, with -1 when no value is stored.
        int isBindSina = sharedPreferences.getInt(MemberBean.getInstance().getMemberid() + "", -1);
        // Nothing changes when check_weibo is 1, so the view stays hidden after init.
        if (MemberBean.getInstance().getCheck_weibo() != 1) {
            if (isBindSina == 1 && MemberBean.getInstance().getCheck_weibo() != 1) {
                setVisibility(VISIBLE);
            } else {
                boolean isWeiboInstalled = isWeiboInstalled(getContext());
                if (!isWeiboInstalled) {
                    setVisibility(VISIBLE);
                } else {
                    // Hidden only when the client is installed, the stored flag is not 1 and the
                    // config forces Weibo sharing; every other path shows the view.
                    if (APPConfigBean.getInstance().getIs_force_share_wb() == 1) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }

                }
            }

        }
    }

    public static boolean isWeiboInstalled(@NonNull Context appContext) {
        PackageManager pm = appContext.getApplicationContext().getPackageManager();
        if (pm != null) {
            // Each installed package name is lowercased and compared to the Weibo client's
            // package; a null PackageManager counts as not installed.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            for (PackageInfo info : installedPackages) {
                String pname = info.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(pname)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void bindViews() {
        sinaIcon = (ImageView) findViewById(R.id.sina);
        shareWeiboButton = (Button) findViewById(R.id.btn_shareweibo);
        label = (TextView) findViewById(R.id.tv);
        // Weibo expiry is in seconds, hence the *1000 before comparing with the millisecond clock;
        // an expiry still in the future preselects the toggle.
        if (MemberBean.getInstance().getWeibo_expiretime() * 1000L - new Date().getTime() > 0L) {
            setSelect(true);
        }
        shareWeiboButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickable) {
                    // Selected: turn it off and report the opt-out. Unselected: reselect if the
                    // token is still valid, else open authorization, whose outcome arrives later
                    // through bindWeiboReceiver.
                    if (shareWeiboButton.isSelected()) {
                        setSelect(false);
                        UmengUtil.reportToUmengByType(getContext(), "publish_withoutweibo", "publish_withoutweibo");
                    } else {
                        if (MemberBean.getInstance().getWeibo_expiretime() * 1000L - new Date().getTime() > 0L) {
                            setSelect(true);
                        } else {
                            startWeiboAuth();
                        }

                    }
                }
            }
        });


    }

    private void setupReceiver() {
        registerWeiboReceiver();
    }

    private final BroadcastReceiver bindWeiboReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Member type 0 logs in with the Weibo credentials; any other type binds them to the
            // current account.
            if ("com.yixia.live.bindweibo".equals(intent.getAction())) {
                if (MemberBean.getInstance().getType() == 0) {
                    loginWithWeibo(intent);
                } else {
                    bindWeiboAccount(intent);
                }
            }
        }

    };

    private void registerWeiboReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yixia.live.bindweibo");
        // Local to this app: the Weibo auth activities send it through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bindWeiboReceiver, intentFilter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registered while attached only, so the receiver never outlives the view's window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(bindWeiboReceiver);
    }

    private void startWeiboAuth() {
        Intent intent = new Intent(getContext(), WBAuthActivity.class);
        intent.putExtra("isBind", true);
        getContext().startActivity(intent);
    }

    public void setCoverBitmap(final String coverUrl) {
        if (coverUrl != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(getContext(), coverUrl, null, new ImageLoadListener() {

                @Override
                public void onLoaded(Bitmap bitmap) {
                    coverBitmap = BitmapFactory.decodeFile(coverUrl);
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }


    public LiveBean getLiveBean() {
        return liveBean;
    }

    /**
     * Each pass does the first missing step: share info, then config, then the post. Example from
     * a fresh view: call 1 fetches, call 2 loads config, call 3 shares. After five calls in total
     * nothing more runs. setLiveBean must have been called first, since liveBean's scid is read
     * here and in the later steps.
     */
    public void retryShareSetup() {
        refreshCount++;
        if (refreshCount <= 5) {
            if (shareBean == null) {
                fetchShareInfo(liveBean.getScid());
            } else {
                if (appConfig == null) {
                    getConfig();
                } else {
                    shareToWeibo();
                }
            }
        }

    }

    public static String formatShareText(String content, String coverUrl) {
        // Content goes into formatTemplate's first slot and the second string into its second.
        return String.format(formatTemplate, content, coverUrl);
    }

    public void fetchShareInfo(String scid) {
        final ProgressHud progressHud = new ProgressHud(getContext());
        progressHud.setLabel(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_659));
        progressHud.show();
        new ShareInfoRequest() {
            @Override
            public void onFinish(boolean succeeded, String message, ShareBean resultData) {
                onShareInfoResult(succeeded, message, resultData);
            }

            @SuppressWarnings("unused")
            public void onShareInfoResult(boolean succeeded, String message,
                                          ShareBean shareBean) {
                // The hud is dismissed on both paths; failure appends the server message to a
                // localized prefix and ends the chain.
                progressHud.dismiss();
                if (succeeded) {
                    LiveShareView.this.shareBean = shareBean;
                    retryShareSetup();
                } else {
                    ToastUtil.show(activity, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2638) + message);
                }
            }
        }.queryShareInfo(scid);
    }

    private void getConfig() {
        AppConfigRequest request = new AppConfigRequest();
        request.setListener(new BaseRequest.Callback<APPConfigBean>() {

            @Override
            public void onSuccess(APPConfigBean data) {
                if (data != null) {
                    appConfig = data;
                    playUrl = appConfig.getLive_play_url();
                    if (playUrl != null) {
                        // Both placeholder styles work: {scid} is replaced literally, then
                        // String.format fills a %s form; e.g. "live/{scid}" with scid "ab" becomes
                        // "live/ab", and the format call leaves it unchanged.
                        if (playUrl.contains("{scid}")) {
                            playUrl = playUrl.replace("{scid}", liveBean.getScid());
                        }
                        playUrl = String.format(playUrl, liveBean.getScid());
                    }
                    // retryShareSetup is re-entered only when data is non-null; a null body or an
                    // error ends the chain with no message.
                    downloadUrl = appConfig.getDownload_url();
                    retryShareSetup();
                }

            }

            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onComplete() {
            }
        });
        // An exception while attaching hardware data is swallowed, so the request is still
        // enqueued.
        try {
            request.putEncryptedData(HardwareDataStore.getInstance(getContext().getApplicationContext()).getHardwareData());
        } catch (Exception e) {
        }
        RequestManager.getInstance().enqueue(request);
    }

    private void bindWeiboAccount(Intent intent) {
        final ProgressHud progressHud = new ProgressHud(getContext());
        progressHud.setLabel("");
        progressHud.show();
        // The broadcast extras openid, token, refreshtoken and refreshtime are forwarded as the
        // bind parameters; success reselects the toggle, and failure toasts the message.
        new BindMemberRequest() {
            @Override
            public void onFinish(boolean succeeded, String message,
                                 MemberBean accountBean) {
                onBindResult(succeeded, message, accountBean);
            }

            public void onBindResult(boolean succeeded, String message,
                                     MemberBean accountBean) {
                progressHud.dismiss();
                if (succeeded) {
                    setSelect(true);
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.requestBind(MemberBean.getInstance().getMemberid() + "", intent.getStringExtra("openid"),
                intent.getStringExtra("token"),
                intent.getStringExtra("refreshtoken"),
                intent.getStringExtra("refreshtime"));
    }

    private void shareToWeibo() {
        // The localized string takes playUrl and downloadUrl as its arguments, and the result
        // fills formatTemplate's second slot.
        String text = getResources().getString(
                R.string.YXLOCALIZABLESTRING_2941,
                playUrl,
                downloadUrl);
        sendWeiboShare(formatShareText(shareBean.getWeibo(), text), getContext(), true, liveBean.getScid());
    }

    public static void sendWeiboShare(String content, final Context context, boolean needBitmap, String scid) {
        WeiboShareRequest weiboUtil = new WeiboShareRequest() {
            @Override
            public void onResult(JSONObject jo) {
                if (context != null) {
                    if (jo != null) {
                        // A response containing created_at counts as posted; otherwise one of two
                        // messages is shown, chosen by whether the stored token has expired. A
                        // null context or null response shows nothing.
                        if (!jo.has("created_at")) {
                            if (MemberBean.getInstance().getWeibo_expiretime() * 1000L
                                    < new Date().getTime()) {
                                ToastUtil
                                        .show(context,
                                                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2823));
                            } else {
                                ToastUtil
                                        .show(context,
                                                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2766));
                            }
                            return;
                        } else {
                            ToastUtil
                                    .show(context,
                                            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2927));
                        }
                    }
                }
            }
        };
        // Posts with the current member's stored Weibo token.
        weiboUtil.share(MemberBean.getInstance().getWeibo_token(),
                content, needBitmap, scid);
    }


    public Button getButton() {
        return shareWeiboButton;
    }

    private void loginWithWeibo(Intent intent) {
        String openID = intent.getStringExtra("openid");
        String accessToken = intent.getStringExtra("token");
        String refreshTime = intent.getStringExtra("refreshtime");
        String refreshToken = intent.getStringExtra("refreshtoken");
        final ProgressHud progressHud = new ProgressHud(getContext());
        progressHud.setLabel(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2239));
        progressHud.show();
        loginWeiboAccount(progressHud, openID, accessToken, LoginRequest.Platform.WEI_BO, refreshTime, refreshToken);
        UmengUtil.reportToUmengByType(getContext(), "LoginClick", "weibo");
    }

    private void loginWeiboAccount(final ProgressHud progressHud,
                                   String openID, String accessToken,
                                   LoginRequest.Platform type, String refreshTime, String refreshToken) {
        LoginRequest loginUtil = new LoginRequest() {
            @Override
            public void onFinish(boolean succeeded, String message,
                                 Object accountBean) {
                // The result object is cast to MemberBean, so the request must deliver that type.
                onLoginResult(succeeded, message, (MemberBean) accountBean);
            }

            @SuppressWarnings("unused")
            public void onLoginResult(boolean succeeded, String message,
                                      MemberBean accountBean) {
                progressHud.dismiss();
                if (succeeded) {
                    // Success installs the returned member as the global one before selecting;
                    // failure only dismisses the hud.
                    MemberBean.login(accountBean);
                    setSelect(true);
                }
            }

        };
        // The platform is sent as its enum ordinal.
        loginUtil.login(openID, accessToken, type.ordinal(),
                LoginRequest.Action.LOGIN, refreshTime, refreshToken);
    }

    private void setSelect(boolean isSelect) {
        // Button and icon follow isSelect, while the label is set selected in both cases.
        shareWeiboButton.setSelected(isSelect);
        label.setSelected(true);
        sinaIcon.setSelected(isSelect);
    }

}
