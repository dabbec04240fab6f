/*
 * Sends share content to QQ, Qzone, WeChat and Weibo through their SDKs, and reports QQ, Qzone and
 * SDK-based Weibo shares to the app's server. Each instance is tied to one context, which the QQ
 * and Weibo paths cast to Activity. The QQ and WeChat API objects are created lazily on first use.
 * A Weibo share is sent as a server request when the account has a bound, unexpired Weibo login.
 * Otherwise it goes through the Weibo SDK, authorizing first when no stored token is valid, and
 * the auth listener then replays the stashed share. setScidAndType must run before sharing for
 * getShareCallback to send a report.
 */
package tv.yixia.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Date;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import com.yixia.game.library.beans.ShareBean;
import tv.yixia.share.R;
import tv.yixia.share.request.MemberCallback;
import tv.yixia.share.request.MemberWeiboCallback;
import tv.yixia.share.request.ShareCallbackRequest;
import tv.yixia.share.request.ShareInfoCallback;
import tv.yixia.share.view.LiveShareView;
import com.yixia.base.util.ToastUtil;

public class ShareUtil {
    //微信分享接口
    private IWXAPI api;
    /**
     * Created on the first QQ or Qzone share and reused after that.
     */
    public Tencent mQQShare; //QQ分享实例
    /**
     * Chooses the server-side Weibo request in checkShareToWeibo: true runs shareWB() with
     * liveBean, false runs shareWB(mid, choose). Only the three-argument constructor sets it;
     * otherwise it is false.
     */
    private boolean fromHK;
    private LiveBean liveBean;
    /**
     * mShareBitmap, mShareWeiboTitle, mShareVideoUrl and mShareType hold a Weibo share while
     * authorization runs; WeiboAuthListener.onSuccess sends them.
     */
    private Bitmap mShareBitmap;
    private String mShareWeiboTitle;
    private String mShareVideoUrl;
    public int mShareType;
    private AuthInfo mWeiboAuth;
    /**
     * Set only when checkShareToWeibo starts authorization; null before that.
     */
    public SsoHandler mSsoHandler;
    /**
     * Filled from WeiboTokenStore, or by the auth listener after authorization succeeds.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Used for toasts, resources and SDK setup. The QQ and Weibo paths cast it to Activity, so a
     * plain Context fails there with ClassCastException.
     */
    public Context context;
    /**
     * Each instance keeps its own handler, bound to its own Activity; createWeibo and
     * checkShareToWeibo replace it.
     */
    public WbShareHandler mWbShareHandler = null;
    /**
     * scid and type come only from setScidAndType. With their defaults, null and 0,
     * getShareCallback sends nothing.
     */
    private String scid;
    private int type;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The only constructor that sets fromHK and liveBean, which the server-side Weibo share reads.
     */
    public ShareUtil(Activity context, boolean fromHK, LiveBean liveBean) {
        this.context = context;
        this.fromHK = fromHK;
        this.liveBean = liveBean;
    }

    public ShareUtil(Activity context) {
        this.context = context;
    }

    /**
     * Leaves context null, so setContext must run before any share method, since each one reads
     * it.
     */
    public ShareUtil() {
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    public Tencent getQQShare() {
        return mQQShare;
    }

    /**
     * Replaces any earlier handler; the cast requires an Activity.
     */
    public void createWeibo(Context context) {
        mWbShareHandler = new WbShareHandler((Activity) context);
    }

    /**
     * QQ分享
     */
    public void doShareToQQForText(String shareTitle, String shareText, String action, String imageurl) {
        if (mQQShare == null) {
            // Created once per instance; the Qzone share reuses it.
            mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);// 内容
        params.putString("imageUrl", imageurl);// 图标路径
        params.putString("appName", context.getResources().getString(R.string.app_name));
        params.putString("targetUrl", action);

        // The callbacks only show a toast, except onComplete, which also reports the share with
        // shareType 3 (Qzone uses 4).
        mQQShare.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onCancel() {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2726), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2862), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_223), Toast.LENGTH_SHORT).show();
                getShareCallback(type, scid, "", "", 3);
            }

        });
    }

    /**
     * QQ空间分享
     */
    public void doShareToQQZoneForText(String shareTitle, String shareText, String action, String imageurl) {
        if (mQQShare == null) {
            mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);
        params.putString("targetUrl", action);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageurl);
        // Qzone takes a list of image URLs, so the single URL is wrapped in a one-element list.
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);

        mQQShare.shareToQzone((Activity) context, params, new IUiListener() {
            @Override
            public void onCancel() {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2726), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2862), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_223), Toast.LENGTH_SHORT).show();
                getShareCallback(type, scid, "", "", 4);
            }

        });
    }

    /**
     * 分享至微信
     *
     * @param shareAction 分享的朋友圈还是给好友
     * @param bitmap      图标 为null使用默认的icon
     */
    public void sendVideoToWeiXin(boolean shareAction, Bitmap bitmap, String shareTitle, String shareText) {
        // Passes an empty shareName, so a chat share from this overload has an empty title and
        // uses shareText as the description.
        sendVideoToWeiXin(shareAction, bitmap, shareTitle, "", shareText);
    }

    /**
     * 分享至微信
     *
     * @param shareAction 分享的朋友圈还是给好友
     * @param bitmap      图标 为null使用默认的icon
     */
    public void sendVideoToWeiXin(boolean shareAction, Bitmap bitmap, String shareTitle, String shareName, String shareText) {
        // Created and registered once per instance; release() detaches it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Both checks show a toast and return before any message is built, so nothing is sent when
        // WeChat is missing or does not support the API.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_227), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1998), Toast.LENGTH_SHORT).show();
            return;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The value passed as shareTitle becomes the link the shared card opens.
            webpage.webpageUrl = shareTitle;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A chat share (false) gets shareName as its title and shareText as its description. A
            // timeline share sets only the title, using shareText.
            if (!shareAction) {
                msg.title = shareName;
                msg.description = shareText;
            } else {
                msg.title = shareText;
            }
            // A null or recycled bitmap cannot be scaled, so the launcher icon is used instead.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
            // The thumbnail is scaled to 100x100, passed through BitmapUtil.compressToSize and
            // stored as PNG bytes in thumbData.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            msg.thumbData = BitmapUtil.bitmapToPngBytes(BitmapUtil.compressToSize(bmp, 100, 32), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags the request with the current millisecond time so that a reply can be matched to
            // it.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // true sends to the friends timeline, false to a one-to-one chat.
            req.scene = shareAction ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public void checkShareToWeibo(String shareWeiboTitle, Bitmap shareBitmap, String shareVideoUrl, int shareType, long sinaId, boolean islogined, String mid, int choose) {
        // The server-side share needs all of these: check_weibo equal to 1, an expiry still in the
        // future, the member id equal to a nonzero sinaId, and islogined. The expiry is multiplied
        // by 1000 to compare with milliseconds in long arithmetic; for example, an expiry of 1000
        // becomes 1,000,000 ms.
        if (MemberBean.getInstance().getCheck_weibo() == 1 && (MemberBean.getInstance().getWeibo_expiretime() * 1000L) > new Date().getTime()
                && MemberBean.getInstance().getMemberid() == sinaId && islogined && sinaId != 0) {
            // Neither server request uses the title, bitmap or video URL arguments.
            if (fromHK)
                shareWB();
            else
                shareWB(mid, choose);
        } else {
            // Rebuilt on each SDK-path call, so it is bound to the current context.
            mWbShareHandler = new WbShareHandler((Activity) context);
            if (!WbSdk.isWbInstall(context)) {
                Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2912),
                        Toast.LENGTH_SHORT).show();
            } else {
                // A valid stored token skips authorization and shares at once.
                mAccessToken = WeiboTokenStore.readToken(context);
                if (mAccessToken != null && mAccessToken.isSessionValid()) {
                    shareTOWeibo(shareWeiboTitle, shareBitmap, shareVideoUrl, shareType);
                } else {
                    // mWeiboAuth is cleared when authorization ends. While it is set, this branch
                    // neither authorizes nor shares.
                    if (mWeiboAuth == null) {
                        mWeiboAuth = new AuthInfo(context,
                                "YOUR_WEIBO_APP_KEY",
                                "http://",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        // Authorization completes asynchronously, so the share arguments are
                        // stashed for WeiboAuthListener.onSuccess to send.
                        mSsoHandler = new SsoHandler((Activity) context);
                        mSsoHandler.authorize(new WeiboAuthListener());
                        this.mShareBitmap = shareBitmap;
                        this.mShareVideoUrl = shareVideoUrl;
                        this.mShareWeiboTitle = shareWeiboTitle;
                        this.mShareType = shareType;
                    }
                }
            }
        }
    }

    public void shareTOWeibo(String shareWeiboTitle, Bitmap shareBitmap, String shareVideoUrl, int shareType) {
        // Covers calls that arrive without checkShareToWeibo having built a handler, such as the
        // auth listener's replay.
        if (mWbShareHandler == null) {
            createWeibo(context);
        }
        if (WbSdk.isWbInstall(context)) {
            mWbShareHandler.registerApp();
            sendMultiMessage(shareWeiboTitle, shareBitmap, shareVideoUrl, shareType);
            // The report is sent with shareType 0 right after the message is handed to the SDK,
            // not after Weibo confirms it.
            getShareCallback(type, scid, "", "", 0);
        } else {
            Toast.makeText(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2912),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param shareType       0视频 1直播
     */
    private void sendMultiMessage(String shareWeiboTitle, Bitmap shareBitmap, String shareVideoUrl, int shareType) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 0 shares a video card; every other value shares the bitmap as an image. Both paths
        // fall back to the launcher icon.
        if (shareType == 0) {
            weiboMessage.mediaObject = getVideoObj(shareWeiboTitle, shareBitmap, shareVideoUrl);
        } else {
            weiboMessage.mediaObject = getImageObj(shareBitmap);
        }
        // The title is also the post text in both branches.
        weiboMessage.textObject = getTextObj(shareWeiboTitle);
        mWbShareHandler.shareMessage(weiboMessage, false);
    }


    /**
     * 获取分享的文本模板。
     *
     * @return 分享的文本模板
     */
    private TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 获取分享的video对象
     */
    private VideoSourceObject getVideoObj(String shareWeiboTitle, Bitmap shareBitmap, String shareVideoUrl) {
        VideoSourceObject videoObject = new VideoSourceObject();
        // Each share gets a fresh GUID as the video object's identity.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = shareWeiboTitle;
        videoObject.description = "";
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // Only the video thumbnail is scaled to 100x100; getImageObj sends the bitmap at full
        // size.
        Bitmap bmp = Bitmap.createScaledBitmap(shareBitmap, 100, 100, true);
        videoObject.setThumbImage(bmp);
        videoObject.actionUrl = "";
        return videoObject;
    }

    /**
     * 获取分享的图片对象
     *
     * @return 分享的图片对象
     */
    private ImageObject getImageObj(Bitmap shareBitmap) {
        ImageObject imageObject = new ImageObject();
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    /**
     * 分享直播到我的微薄
     */
    private void shareMyWeibo(String weiboTitle, Context context) {
        LiveShareView.sendWeiboShare(weiboTitle, context, false, "");
    }

    /**
     * Server-side Weibo share of liveBean for the fromHK case; the outcome arrives through the
     * callback.
     */
    private void shareWB() {
        MemberCallback callback = new MemberCallback() {
            @Override
            public void onFinish(boolean success, String msg, MemberBean data) {
                // Forwards to onResult so that one place handles the outcome.
                onResult(success, msg, data);
            }

            @Override
            public void onResult(boolean success, String reason, MemberBean result) {
                // The base handling runs first. Then success shows a fixed message and failure
                // shows the reason returned with the result.
                super.onResult(success, reason, result);
                if (success) {
                    ToastUtil.showToast(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2966));
                } else {
                    ToastUtil.showToast(context, reason);
                }
            }
        };
        // liveBean is null unless the three-argument constructor was used.
        callback.request(liveBean);
    }

    private void shareWB(String id, int share){
        MemberWeiboCallback callback = new MemberWeiboCallback() {
            @Override
            public void onFinish(boolean success, String msg, MemberBean data) {
                onResult(success, msg, data);
            }

            @Override
            public void onResult(boolean success, String reason, MemberBean result) {
                super.onResult(success, reason, result);
                if (success) {
                    ToastUtil.showToast(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2966));
                } else {
                    ToastUtil.showToast(context, reason);
                }
            }
        };
        // choose is sent as text; for example, 1 becomes "1".
        callback.request(id, share+"");
    }

    /**
     * The two checks send at most one report. Type 99 queries ShareInfoCallback with the member id
     * and scid, even if scid is empty. Type 0 with a non-empty scid posts ShareCallbackRequest
     * with the caller's shareType (0 from Weibo, 3 from QQ, 4 from Qzone). Any other type sends
     * nothing.
     */
    private void getShareCallback(int type, String scid, String extra, String extra2, int shareType) {
        if (type == 99) {
            ShareInfoCallback callback = new ShareInfoCallback() {
                @Override
                public void onFinish(boolean success, String msg, ShareBean data) {
                    onResult(success, msg, data);
                }

                // Left empty, so the report's outcome is not shown to the user.
                public void onResult(boolean success, String reason, ShareBean data) {
                }
            };
            // Appending "" turns the member id into the string the request takes.
            callback.request(MemberBean.getInstance().getMemberid() + "", scid);
        }

        if (!TextUtils.isEmpty(scid) && type == 0) {
            ShareCallbackRequest callback = new ShareCallbackRequest() {
                @Override
                public void onFinish(boolean success, String msg, ShareBean data) {
                    onResult(success, msg, data);
                }

                public void onResult(boolean success, String reason, ShareBean data) {
                }
            };
            // type is always 0 here, as checked above.
            callback.request(type, scid, extra, extra2, shareType);
        }
    }

    /**
     * Call this before sharing; getShareCallback decides from these two values whether a report
     * goes out.
     */
    public void setScidAndType(String scid, int type){
        this.scid = scid;
        this.type = type;
    }

    /**
     * Only the WeChat API is detached. This does nothing if no WeChat share ran, since api is
     * still null then.
     */
    public void release() {
        if (api !=  null) {
            api.detach();
        }
    }

    /**
     * An inner, non-static class, so it can read the enclosing instance's stashed share and clear
     * mWeiboAuth.
     */
    class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken accessToken) {
            mWeiboAuth = null;
            mAccessToken = accessToken;
            // The token is saved only when valid, and the stashed share is sent either way.
            if (mAccessToken.isSessionValid()) {
                WeiboTokenStore.saveToken(context, mAccessToken);
            }
            shareTOWeibo(mShareWeiboTitle, mShareBitmap, mShareVideoUrl, mShareType);
        }

        @Override
        public void cancel() {
            // Clearing this lets the next checkShareToWeibo call start authorization again;
            // onSuccess and onFailure clear it too.
            mWeiboAuth = null;
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            mWeiboAuth = null;
            // Shows the SDK's error text; the stashed share is not sent.
            Toast.makeText(context, "Auth exception : " + errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
