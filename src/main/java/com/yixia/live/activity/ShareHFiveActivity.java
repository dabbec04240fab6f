/*
 * Shows a full-screen share sheet and lets the user pick a platform, or, when started with
 * "sharetype" 1, hides the sheet and shares straight to the platform named by the "to" extra.
 * initData copies the intent extras into fields and starts loading a thumbnail bitmap. In direct
 * mode it sends image shares at once to ImageShareHelper, and sends link shares to ShareUtil once
 * the image has loaded. onClick shares the fields initData filled in. Results return through
 * onActivityResult (Weibo SSO, QQ, and the Weibo authorisation screen under request code 136) and
 * through an event-bus event with id 275, and needCloseDialog decides whether they close the
 * screen.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.utils.share.ImageShareHelper;
import com.yixia.liveshow.R;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.login.BindMemberRequest;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.util.ShareUtil;

/**
 * 分享
 */

public class ShareHFiveActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = "ShareHFiveActivity";
    private Button shareWbBtn;
    private Button shareWxBtn;
    private Button shareFBtn;
    private Button shareQqBtn;
    private Button shareQqZBtn;
    private Button cancelBtn;
    /**
     * Link shared in direct mode, read from the "url" extra; normal mode uses shareUrl instead.
     */
    private String url;
    private String title;
    private int shareType;
    private ProgressHud progressHud;
    /**
     * Written asynchronously by the image-load callbacks and null until one of them succeeds;
     * onClick fills it with the launcher icon if it is still null when a button is pressed.
     */
    private Bitmap thumbnail;
    private String coverUrl;
    private ShareUtil shareUtil;
    private ImageShareHelper shareHelper;
    //微博分享的文字（默认为null）
    public String weiboOtherText;
    //微信分享的文字（默认为null）
    public String weixinOtherText;
    //微信朋友圈分享的文字（默认为null）
    public String weixinCircleOtherText;
    //qq分享的文字（默认为null）
    public String qqOtherText;
    //qq空间分享的文字（默认为null）
    public String qZoneOtherText;
    //H5地址
    private String shareUrl;
    //分享标题
    private String shareTitle;
    //微博授权提示框
    private Dialog alertDialog;
    //进入动画
    protected int closeEnterAnim;
    //退出动画
    protected int closeExitAnim;
    //qq分享 的标识
    public static boolean qqShareFlag = false;
    //是否需要关闭页面
    private boolean needCloseDialog;

    //0:普通分享模式  1:独立分享模式（游戏PK分享）
    private int shareMode = 0;
    /**
     * The "type" extra in direct mode, -1 when absent; only 0 selects the image-sharing path in
     * initData.
     */
    private int mediaType;
    private String desc;//描述
    private String imageUrl;//图片地址，可以是网络图片
    private int targetPlatform;//目标平台：0新浪微博  1微信  2微信朋友圈  3QQ  4QQ空间
    @Override
    protected int getContentView() {
        // Window features have to be requested before the layout is attached, so the title and
        // full-screen setup runs here, next to the layout id that is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //得到这个activity的退出动画
        int[] attrs = new int[]{android.R.attr.windowAnimationStyle};
        // Two-step lookup: first the theme's windowAnimationStyle resource, then that style's
        // close-enter and close-exit animations. A missing attribute yields 0, which
        // overridePendingTransition in finish treats as no animation.
        TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        closeEnterAnim = typedArray.getResourceId(0, 0);
        closeExitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        return R.layout.view_share_five_dialog;
    }

    @Override
    protected void findView() {
        shareWbBtn = (Button) findViewById(R.id.share_wb_btn);
        shareWxBtn = (Button) findViewById(R.id.share_wx_btn);
        shareFBtn = (Button) findViewById(R.id.share_f_btn);
        shareQqBtn = (Button) findViewById(R.id.share_qq_btn);
        shareQqZBtn = (Button) findViewById(R.id.share_qq_z_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        shareWbBtn.setOnClickListener(this);
        shareWxBtn.setOnClickListener(this);
        shareFBtn.setOnClickListener(this);
        shareQqBtn.setOnClickListener(this);
        shareQqZBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        progressHud = new ProgressHud(this);
        shareUtil = new ShareUtil(this);
        shareHelper = new ImageShareHelper(this);
        Intent intent = getIntent();
        // 1 selects direct (game PK) sharing; a missing extra or any other value keeps the normal
        // share sheet.
        shareMode = intent.getIntExtra("sharetype", 0);
        //PK的时候分享
        if (shareMode == 1) {

            //专门针对游戏的分享
            needCloseDialog=true;
            // In direct mode the button sheet is never shown; the activity only hosts the share
            // flow, the Weibo dialog and the progress HUD.
            findViewById(R.id.rl_share_root).setVisibility(View.GONE);
            mediaType = getIntent().getIntExtra("type", -1);
            desc = getIntent().getStringExtra("desc");
            imageUrl = getIntent().getStringExtra("img");
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            targetPlatform = getIntent().getIntExtra("to", -1);
            // The image path needs mediaType 0, a non-empty "img" and a target of 0 or more.
            // Otherwise the link path below is tried if "url" is non-empty. If neither holds,
            // control falls through to the normal-mode data loading, while the sheet stays hidden.
            if (mediaType == 0 && !TextUtils.isEmpty(imageUrl) && targetPlatform >= 0) {
                // The activity closes whenever the helper reports back. The shared flag is not used.
                shareHelper.setCallback(new ImageShareHelper.ShareCallback() {
                    @Override
                    public void onResult(boolean shared) {
                        finish();
                    }
                });

                switch (targetPlatform) {

                    case 0:
                        //微博分享图片
                        // 检查是否已经和微博绑定
                        if (MemberBean.getInstance().getCheck_weibo() == 1 && MemberBean.getInstance().getWeibo_expiretime() * 1000L > (new Date()).getTime()) {
                            String weiboPicTitle = getIntent().getStringExtra("weiboPicTitle");
                            // Without a "weiboPicTitle" the bare image is shared; with one, it
                            // goes out through shareWeb together with that text.
                            if (TextUtils.isEmpty(weiboPicTitle))
                                shareHelper.shareImage(imageUrl);//图片
                            else
                                shareHelper.shareWeb(imageUrl, weiboPicTitle);//图片带文字
                        } else {
                            // No share happens in this call. The user is sent to WBAuthActivity,
                            // and a successful bind in bindWeiboAccount closes the screen.
                            showWeiboAuthDialog();
                        }
                        return true;

                    case 1:
                        //微信分享单张图片
                        if (imageUrl.contains("http")) {
                            shareHelper.shareUrlToWxSession(imageUrl);
                        } else {
                            shareHelper.shareLocalImageToWxSession(imageUrl);
                        }
                        return true;

                    case 2:
                        //微信朋友圈分享单张图片
                        if (imageUrl.contains("http")) {
                            shareHelper.shareUrlToWxTimeline(imageUrl);
                        } else {
                            shareHelper.shareLocalImageToWxTimeline(imageUrl);
                        }
                        return true;

                    case 3:
                        //QQ分享单张图片
                        if (imageUrl.contains("http")) {
                            shareHelper.shareUrlToQQ(imageUrl);
                        } else {
                            shareHelper.shareLocalImageToQQ(imageUrl);
                        }
                        return true;

                    case 4:
                        //QQ空间分享单张图片
                        if (imageUrl.contains("http")) {
                            shareHelper.shareUrlToQzone(imageUrl);
                        } else {
                            shareHelper.shareLocalImageToQzone(imageUrl);
                        }
                        return true;

                    default:
                        // A target above 4 matches no platform, so nothing is shared and the
                        // normal-mode setup is skipped.
                        return true;
                }
            } else if (!TextUtils.isEmpty(url) && targetPlatform >= 0) {
                // Link shares need a bitmap first, so nothing is sent until imageUrl loads. On
                // failure only a toast is shown and the screen stays open.
                new ImageLoader().load(context, imageUrl, null, new ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap thumbNail) {
                        ShareHFiveActivity.this.thumbnail = thumbNail;
                        switch (targetPlatform) {
                            case 0:
                                //微博分享
                                shareUtil.checkShareToWeibo(desc, ShareHFiveActivity.this.thumbnail, url, 1, 0L, false, "", 0);
                                break;

                            case 1:
                                //微信分享
                                shareUtil.sendVideoToWeiXin(false, ShareHFiveActivity.this.thumbnail, url, title, desc);
                                break;

                            case 2:
                                //微信朋友圈分享
                                shareUtil.sendVideoToWeiXin(true, ShareHFiveActivity.this.thumbnail, url, title, desc);
                                break;

                            case 3:
                                //qq分享
                                shareUtil.doShareToQQForText(title, desc, url, imageUrl);
                                break;

                            case 4:
                                //qq空间分享
                                shareUtil.doShareToQQZoneForText(title, desc, url, imageUrl);
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show(context, "图片下载失败");
                    }
                });
                return true;
            }

        }
        //普通分享数据
        coverUrl = intent.getStringExtra("cover");
        shareTitle = getIntent().getStringExtra("title");
        weiboOtherText = intent.getStringExtra("weibo_other");
        weixinOtherText = intent.getStringExtra("weixin_other");
        weixinCircleOtherText = intent.getStringExtra("weixinCircle_other");
        qqOtherText = intent.getStringExtra("qq_other");
        qZoneOtherText = intent.getStringExtra("qZone_other");
        shareUrl = intent.getStringExtra("share_url");
        shareType = intent.getIntExtra("type", 0);
        // Defaults to true, so results and event 275 close the sheet unless the caller passes
        // false.
        needCloseDialog = intent.getBooleanExtra("need_close_dialog", true);
        //数据校验
        if (coverUrl == null) {
            // Only a missing extra (null) triggers this fallback; an empty string is kept as it
            // is.
            coverUrl = "http://img.cdn.example/20160908/ce1/c7c/0/ce1c7cab79fe18a7f1d510f1af5dae0f.png";
        }
        // Fire-and-forget load. If it fails, or the user taps before it finishes, thumbnail stays
        // null and onClick falls back to the launcher icon.
        new ImageLoader().load(context, coverUrl, null, new ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap thumbNail) {
                ShareHFiveActivity.this.thumbnail = thumbNail;
            }

            @Override
            public void onFailure() {

            }
        });
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.setImageURI(coverUrl);
        return true;
    }

    @Override
    public void onClick(View v) {
        //取消
        if (v.getId() == R.id.cancel_btn) {
            finish();
        } else {
            // The fallback is decoded at most once per null thumbnail and kept in the field, so
            // later taps reuse it until an image load replaces it.
            if (null == thumbnail) {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), tv.yixia.login.R.mipmap.ic_launcher);
            }
            switch (v.getId()) {
                case R.id.share_wb_btn:
                    //微博
                    if (TextUtils.isEmpty(weiboOtherText)) {
                        shareUtil.checkShareToWeibo(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2409) + shareUrl, thumbnail, shareUrl, 1, 0L, false, "", 0);
                    } else {
                        shareUtil.checkShareToWeibo(weiboOtherText + shareUrl, thumbnail, shareUrl, 1, 0L, false, "", 0);
                    }
                    break;
                case R.id.share_wx_btn:
                    //微信
                    shareUtil.sendVideoToWeiXin(false, thumbnail, shareUrl, shareTitle, weixinOtherText);
                    break;
                case R.id.share_f_btn:
                    //朋友圈
                    shareUtil.sendVideoToWeiXin(true, thumbnail, shareUrl, shareTitle, weixinCircleOtherText);
                    break;
                case R.id.share_qq_btn:
                    //qq
                    qqShareFlag = true;
                    shareUtil.doShareToQQForText(shareTitle, qqOtherText, shareUrl, coverUrl);
                    break;
                case R.id.share_qq_z_btn:
                    //qq空间
                    qqShareFlag = false;
                    shareUtil.doShareToQQZoneForText(shareTitle, qZoneOtherText, shareUrl, coverUrl);
                    break;
            }
        }
    }

    //销毁所使用的对象
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initData created the helpers.
        if (null != shareUtil) shareUtil.release();
        if (shareHelper != null) shareHelper.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sso 授权回调
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        // finish only schedules the close, so the result handling below still runs in this call.
        if(needCloseDialog)
            finish();
        if (resultCode ==Activity.RESULT_OK) {
            if (shareUtil.getQQShare() != null) {
                shareUtil.getQQShare();
                // Tencent parses QQ's returned data and reports it to this listener, which shows a
                // toast for success, error or cancel.
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        //qq分享成功
                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_223));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        //qq分享失败
                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_2862));
                    }

                    @Override
                    public void onCancel() {
                        //qq分享取消
                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_2726));
                    }
                });
            }
            // 136 is the request code showWeiboAuthDialog uses for WBAuthActivity; on success the
            // returned tokens are bound to the current member.
            if (requestCode == 136) {
                bindWeiboAccount(data);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only id 275 is acted on, and only when needCloseDialog is set; every other event is
        // ignored.
        switch (bean.getId()) {
            case 275:
                if(needCloseDialog)
                    finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so a press on empty space dismisses
        // the sheet.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the theme's close animations read in getContentView, on every exit path that
        // calls finish.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    /**
     * 绑定微博授权
     */
    private void showWeiboAuthDialog() {
        // Skips the dialog once the activity is finishing or destroyed. isDestroyed only exists
        // from API 17, so older devices check isFinishing alone.
        if (!ShareHFiveActivity.this.isFinishing() && (Build.VERSION.SDK_INT < 17 || (Build.VERSION.SDK_INT >= 17 && !ShareHFiveActivity.this.isDestroyed()))) {
            RelativeLayout alertLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            // The custom layout is put in after show(), because the dialog builds its default
            // content when it is first shown and would replace a layout set earlier.
            alertDialog.getWindow().setContentView(alertLayout);
            TextView send = (TextView) alertLayout.findViewById(R.id.send);
            TextView tipsText = (TextView) alertLayout.findViewById(tv.yixia.login.R.id.tips_text);
            send.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_473));
            tipsText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3026));
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress HUD stays up until bindWeiboAccount's callback dismisses it.
                    progressHud.setMessage(ResourceUtil.getString(tv.garvoza.play.R.string.YXLOCALIZABLESTRING_2133));
                    progressHud.show();
                    Intent intent = new Intent(context, WBAuthActivity.class);
                    startActivityForResult(intent, 136);
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the member id as a string together with openid, token, refreshtoken and refreshtime
     * from WBAuthActivity's result. On success it shows a toast and closes the screen; on failure
     * it shows the server's message and leaves the screen open.
     */
    private void bindWeiboAccount(Intent data) {
        new BindMemberRequest() {

            @Override
            public void onFinish(boolean status, String msg, MemberBean object) {
                onBindResult(status, msg, object);
            }

            public void onBindResult(boolean status, String msg, MemberBean bean) {
                progressHud.dismiss();
                if (status) {
                    ToastUtil.show(ShareHFiveActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3070));
                    finish();
                } else {
                    ToastUtil.show(ShareHFiveActivity.this, msg);
                }
            }

        }.requestBind(MemberBean.getInstance().getMemberid() + "", data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }
}
