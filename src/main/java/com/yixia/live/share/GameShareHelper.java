/*
 * Prepares and sends game invite shares to QQ, QZone, Weixin and Weibo through ShareUtil, and
 * handles the activity results that these shares and an account bind produce. The constructor
 * starts two asynchronous loads. One reads the cached share config from preferences and fills
 * title, description and URL on the main thread. The other fetches the member avatar as the
 * thumbnail bitmap. Until these loads finish, the fields stay null, so an early share sends null
 * text, an empty link, or the launcher icon as thumbnail. Every share link gets the member's id,
 * nickname and avatar appended.
 */
package com.yixia.live.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.utils.share.ImageShareHelper;
import com.yixia.liveshow.R;
import com.yixia.zprogresshud.ProgressHud;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.net.URLEncoder;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.bean.GameShareInfoBean;
import tv.yixia.share.login.BindMemberRequest;
import tv.yixia.share.util.ShareUtil;

public class GameShareHelper {

    /**
     * Config read from preferences. It is null until loadShareInfo delivers it, and stays null if
     * nothing was cached.
     */
    private GameShareInfoBean shareInfo;

    private Context context;

    /**
     * Thumbnail for Weixin and Weibo shares: the avatar once loaded, otherwise the launcher icon
     * set by ensureThumbnail.
     */
    private Bitmap shareBitmap;

    private String shareTitle;

    private String shareDesc;

    /**
     * Base link from the config, before getShareUrl appends the member parameters.
     */
    private String shareUrl;

    private final ShareUtil shareUtil;
    private final ProgressHud progressHud;
    private final ImageShareHelper imageShareHelper;

    /**
     * context must be an Activity, because ShareUtil receives it by cast; any other Context throws
     * ClassCastException here. The progress HUD and image helper take the application context
     * instead.
     */
    public GameShareHelper(Context context){
        this.context = context;
        this.progressHud = new ProgressHud(context.getApplicationContext());
        this.shareUtil = new ShareUtil((Activity) context);
        this.imageShareHelper = new ImageShareHelper(context.getApplicationContext());
        loadShareInfo();
        loadAvatar();
    }

    private void loadShareInfo(){
        try {
            // The preference read and JSON parse run on an io thread, and the fields are assigned
            // on the main thread. The surrounding try covers only building and subscribing the
            // chain, not that later work.
            Observable.create(new ObservableOnSubscribe<GameShareInfoBean>() {
                @Override
                public void subscribe(ObservableEmitter<GameShareInfoBean> e) throws Exception {
                    String json = PreferenceHelper.getInstance().getString("gameShareInfo", "");
                    // An empty stored string makes Gson return null, so no item is emitted and the
                    // share fields keep their null values.
                    GameShareInfoBean shareInfoBean = new Gson().fromJson(json, GameShareInfoBean.class);
                    if(shareInfoBean != null){
                        e.onNext(shareInfoBean);
                    }
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GameShareInfoBean>() {
                @Override
                public void accept(GameShareInfoBean bean) throws Exception {
                    shareInfo = bean;
                    // The nickname placeholder is filled in at load time, so a later nickname
                    // change shows only in a newly built helper.
                    shareTitle = fillNickname(shareInfo.getTitle_hjsk());
                    shareDesc = fillNickname(shareInfo.getDesc_hjsk());
                    shareUrl = shareInfo.getUrl();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadAvatar(){
        // Only a logged-in member with a non-empty avatar URL triggers a load. On failure
        // shareBitmap stays null and ensureThumbnail supplies the fallback.
        if(MemberBean.isLogin() && MemberBean.getInstance() != null && !TextUtils.isEmpty(MemberBean.getInstance().getAvatar())){
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadBitmap(context, MemberBean.getInstance().getAvatar(), null, new ImageLoadListener() {

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    shareBitmap = bitmap;
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    public GameShareInfoBean getShareInfo(){
        return shareInfo;
    }

    /**
     * Appends memberid, the URL-encoded nickname and avatar, and f=liveshow to shareUrl, using ?
     * when the link has no query and & otherwise. For nickname "A B" and member 7, a link ending
     * in /invite becomes /invite?memberid=7&nickname=A+B&avatar=...&f=liveshow, while /invite?x=1
     * becomes /invite?x=1&memberid=7&.... The result is "" when shareUrl is empty or when any step
     * throws, such as a malformed URL or a null nickname.
     */
    public String getShareUrl(){
        String url = "";
        if(!TextUtils.isEmpty(shareUrl)) {
            try {
                if(new URL(shareUrl).getQuery() == null) {
                    url = String.format("%s%s%s%s%s", shareUrl, "?memberid=" + MemberBean.getInstance().getMemberid(), "&nickname=" + URLEncoder.encode(MemberBean.getInstance().getNickname(), "UTF-8"), "&avatar=" + URLEncoder.encode(String.valueOf(MemberBean.getInstance().getAvatar()), "UTF-8"), "&f=liveshow");
                }else{
                    url = String.format("%s%s%s%s%s", shareUrl, "&memberid=" + MemberBean.getInstance().getMemberid(), "&nickname=" + URLEncoder.encode(MemberBean.getInstance().getNickname(), "UTF-8"), "&avatar=" + URLEncoder.encode(String.valueOf(MemberBean.getInstance().getAvatar()), "UTF-8"), "&f=liveshow");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public String getShareTitle(){
        return shareTitle;
    }

    public String getShareDesc(){
        return shareDesc;
    }

    /**
     * Sends the bind authorization carried in data, together with the current member id. On
     * finish, the progress HUD is dismissed first, then a toast shows the success text or the
     * server's message.
     */
    public void bindAccount(final Intent data){

        BindMemberRequest registerRequest = new BindMemberRequest() {

            @Override
            public void onFinish(boolean isSuccess, String errorCode, MemberBean data) {
                onBindResult(isSuccess, errorCode, data);
            }

            public void onBindResult(boolean success, String message, MemberBean user) {
                progressHud.dismiss();
                if (success) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3070));
                } else {
                    ToastUtil.show(context, message);
                }
            }
        };
        // The member id becomes text by string concatenation. Any extra missing from the intent is
        // passed as null.
        registerRequest.requestBind(MemberBean.getInstance().getMemberid()+"", data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    /**
     * Every result first goes to the Weibo SSO handler when one exists. Only resultCode -1,
     * Android's RESULT_OK, continues to the QQ handling and the bind step.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (shareUtil.getSsoHandler() != null) {
            //使用weibo.sdk接收处理responseIntent
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == -1) {
            if(shareUtil.getQQShare() != null){
                shareUtil.getQQShare();
                // Tencent dispatches the result to this listener, which shows one toast each for
                // completion, error and cancel.
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_223));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_2862));
                    }

                    @Override
                    public void onCancel() {

                        ToastUtil.show(context, ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_2726));
                    }
                });
            }
            // result of the account-binding authorization
            if(requestCode == 136) {
                bindAccount(data);
            }
        }
    }

    /**
     * Decodes the app launcher icon when no avatar bitmap has arrived. This needs context, so it
     * must not run after release.
     */
    public void ensureThumbnail(){
        if(shareBitmap == null){
            shareBitmap = BitmapFactory.decodeResource(context.getResources(), tv.yixia.login.R.mipmap.ic_launcher);
        }
    }

    public void shareToQQ(){
        // The QQ and QZone shares pass the avatar URL instead of the bitmap, so they skip
        // ensureThumbnail.
        shareUtil.doShareToQQForText(shareTitle, shareDesc, getShareUrl(), MemberBean.getInstance().getAvatar());
    }

    public void shareToQZone(){
        shareUtil.doShareToQQZoneForText(shareTitle, shareDesc, getShareUrl(), MemberBean.getInstance().getAvatar());
    }

    public void shareToWeixin(){
        ensureThumbnail();
        // Identical to shareToWeixinTimeline except for this first argument, which that method
        // sets to true.
        shareUtil.sendVideoToWeiXin(false, shareBitmap, getShareUrl(), shareTitle, shareDesc);
    }

    public void shareToWeibo(){
        ensureThumbnail();
        // The share text is the title followed directly by the full link with no separator;
        // getShareUrl is computed twice in this call.
        shareUtil.checkShareToWeibo(shareTitle + getShareUrl(),  shareBitmap, getShareUrl(), 1,0L, false, "", 0);
    }

    public void shareToWeixinTimeline(){
        ensureThumbnail();
        shareUtil.sendVideoToWeiXin(true, shareBitmap, getShareUrl(), shareTitle, shareDesc);
    }

    /**
     * Replaces every "[用户昵称]" with the member's nickname, for example "Play with [用户昵称]" and
     * nickname "Ann" give "Play with Ann". Null or empty input returns "", and a null nickname
     * makes replace throw.
     */
    public String fillNickname(String data) {
        String info = "";
        if (!TextUtils.isEmpty(data)) {
            info = data.replace("[用户昵称]", MemberBean.getInstance().getNickname());
        }
        return info;
    }

    /**
     * Releases the share and image helpers and drops the context. Toasts, thumbnail decoding and
     * shares all depend on these, so the helper must not be used afterwards.
     */
    public void release(){
        if(shareUtil != null){
            shareUtil.release();
        }
        if(imageShareHelper != null){
            imageShareHelper.release();
        }
        context = null;
    }

}
