/*
 * Shares content to Weibo for another screen, which passes a WBShareModel in the intent; this
 * activity authorizes if needed, sends the share, reports the outcome and closes. onCreate copies
 * the model into fields and creates the share handler. startShare registers the app and calls
 * authorize, which either uses a stored valid token or runs an SSO login whose listener resumes
 * the share. performShare builds either a story or a multi-part message. Weibo's reply arrives
 * through onNewIntent and ends in one of the three WbShareCallback methods, each of which posts a
 * ShareReportModel on EventBus and finishes.
 */
package com.yixia.liveshow.weiboapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.model.ShareReportModel;
import com.yixia.liveshow.model.WBShareModel;
import com.yixia.liveshow.utils.LiveShowFileUtils;
import com.yixia.liveshow.utils.ShareHelper;
import com.yixia.thirdlib.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class WBShareResponseActivity extends Activity implements WbShareCallback {
    /**
     * These statics outlive the instance; each onCreate and authorize call replaces them, and
     * onDestroy clears the ones this instance set.
     */
    public static SsoHandler ssoHandler;
    public static WbShareHandler shareHandler = null;
    private static Oauth2AccessToken accessToken;
    /**
     * The own* fields record which handlers this instance created, so onDestroy can tell whether a
     * newer instance has since replaced the statics.
     */
    private SsoHandler ownSsoHandler;
    private WbShareHandler ownShareHandler;
    private Context context;
    private WBShareModel shareModel;
    private String text, title, description, dataUrl, dataHdUrl, defaultText, actionUrl;
    private int duration;
    private int shareSource;
    private byte[] bitmapData, thumbData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // A missing model, or an exception while reading the extra, ends the activity before
            // any handler is created.
            shareModel = getIntent().getParcelableExtra("weibo_intent_data_key");
            if (shareModel == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            ToastUtils.show(context, "share failure");
            finish();
            return;
        }

        initShareData();
        // Stored in both the static and the instance field; startShare, performShare and
        // onNewIntent all use the static one.
        shareHandler = ownShareHandler = new WbShareHandler(this);
        startShare();
    }

    private void initShareData() {
        // Null or empty strings become "", so the message builders never assign null text.
        text = TextUtils.isEmpty(shareModel.getText()) ? "" : shareModel.getText();
        title = TextUtils.isEmpty(shareModel.getTitle()) ? "" : shareModel.getTitle();
        description = TextUtils.isEmpty(shareModel.getDescription()) ? "" : shareModel
                .getDescription();
        actionUrl = TextUtils.isEmpty(shareModel.getActionUrl()) ? "" : shareModel.getActionUrl();
        dataHdUrl = TextUtils.isEmpty(shareModel.getDataHdUrl()) ? "" : shareModel.getDataHdUrl();
        dataUrl = TextUtils.isEmpty(shareModel.getDataUrl()) ? "" : shareModel.getDataUrl();
        defaultText = TextUtils.isEmpty(shareModel.getDefaultText()) ? "" : shareModel
                .getDefaultText();
        // A duration of 0 falls back to 10.
        duration = shareModel.getDuration() == 0 ? 10 : shareModel.getDuration();
        shareSource = shareModel.getFrom();
        bitmapData = shareModel.getBitmap();
        thumbData = shareModel.getThumbImage();
    }

    public void startShare() {
        try {
            if (WbSdk.isWbInstall(this)) {
                shareHandler.registerApp();
                authorize();
            } else {
                ToastUtils.show(context, R.string.text_you_no_install_weibo);
                finish();
            }
        } catch (WeiboException e) {
            e.printStackTrace();
            ToastUtils.show(context, e.getMessage());
        }
    }

    public void authorize() {
        ssoHandler = ownSsoHandler = new SsoHandler(this);
        accessToken = AccessTokenKeeper.readAccessToken(WBShareResponseActivity.this);
        // A saved valid token skips login; otherwise SSO login runs, and
        // ShareAuthListener.onSuccess continues to shareIfInstalled once a valid token comes back.
        if (accessToken.isSessionValid()) {
            shareIfInstalled();
        } else {
            ssoHandler.authorize(new ShareAuthListener());
        }
    }

    private void shareIfInstalled() {
        // Checks installation again because this can run after an SSO login round trip.
        if (WbSdk.isWbInstall(this)) {
            performShare(shareModel);
        } else {
            ToastUtils.show(context, R.string.text_you_no_install_weibo);
        }
    }

    private void performShare(WBShareModel model) {
        int shareType = model.getShareType();
        // 6: share to story
        if (shareType == 6) {
            // A story share carries only what buildStoryMessage sets, the video; the text and
            // image fields are not used on this path.
            shareHandler.shareToStory(buildStoryMessage(model));
        } else {
            String bitmapPath = shareModel.getBitmapPath();
            // A file at bitmapPath takes precedence over the bitmap bytes from the intent: it
            // marks the model as having an image and replaces bitmapData with PNG bytes, which
            // buildImageObject then decodes again.
            if (!TextUtils.isEmpty(bitmapPath) && LiveShowFileUtils.fileExists(bitmapPath)) {
                shareModel.setHasImage(true);
                Bitmap bitmap = BitmapFactory.decodeFile(shareModel.getBitmapPath());
                bitmapData = ShareHelper.bitmapToPngBytes(bitmap);
            }
            // 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // The check reads the model's raw text, while buildTextObject fills in the defaulted
            // copy made in initShareData.
            if (!TextUtils.isEmpty(model.getText())) {
                weiboMessage.textObject = buildTextObject(model);
            }
            if (model.isHasImage()) {
                weiboMessage.imageObject = buildImageObject(model);
            }
            switch (shareType) {
                // 4: share as web page
                case 4:
                    // Only type 4 adds a web-page media object; every other type sends just the
                    // text and/or image parts.
                    weiboMessage.mediaObject = buildWebpageObject(model);
                    break;
                default:
                    break;
            }
            // The outcome is delivered later to this activity's callbacks through doResultIntent
            // in onNewIntent.
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Passes Weibo's reply to the handler, which calls onWbShareSuccess, onWbShareCancel or
        // onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // sso 授权回调
        if (ssoHandler != null) {
            // Forwards the result so a pending SSO login can complete and reach ShareAuthListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A null result closes the screen; a non-null one leaves it open for the flow to continue.
        if (data == null) {
            finish();
        }
        // Posted on every activity result, whatever its request or result code.
        EventBus.getDefault().post("share_state_cancle");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a static only if it still holds this instance's handler, so a newer instance that
        // replaced it keeps its own.
        if (ssoHandler == ownSsoHandler) {
            ssoHandler = null;
        }
        if (shareHandler == ownShareHandler) {
            shareHandler = null;
        }
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(context, getString(R.string.share_callback_success));
        // Each of the three callbacks reports the caller's share source, a state string and the
        // platform name, then finishes; they differ only in the toast and the state string.
        ShareReportModel shareReportModel = new ShareReportModel(shareSource,
                "share_stare_success", "weibo");
        EventBus.getDefault().post(shareReportModel);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(context, getString(R.string.share_callback_cancel));
        ShareReportModel shareReportModel = new ShareReportModel(shareSource,
                "share_state_cancle", "weibo");
        EventBus.getDefault().post(shareReportModel);
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(context, getString(R.string.share_callback_error));
        ShareReportModel shareReportModel = new ShareReportModel(shareSource,
                "share_state_error", "weibo");
        EventBus.getDefault().post(shareReportModel);
        finish();
    }

    private TextObject buildTextObject(WBShareModel model) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject buildImageObject(WBShareModel model) {
        ImageObject imageObject = new ImageObject();
        // Without bitmap bytes, the image object is sent with no image set.
        if (bitmapData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            imageObject.setImageObject(bitmap);
        }
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject(WBShareModel model) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies this media object on every share.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // Falls back to the bundled share icon when no thumbnail bytes came in.
        if (thumbData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
            mediaObject.setThumbImage(bitmap);
        } else {
            mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable
                    .share_icon));
        }
        mediaObject.actionUrl = actionUrl;
        // The title also serves as the default text.
        mediaObject.defaultText = title;
        return mediaObject;
    }

    private StoryMessage buildStoryMessage(WBShareModel model) {
        StoryMessage story = new StoryMessage();

        String storyVideoPath = model.getStoryVideoPath();
        try {
            // An empty path yields a story with no video; an exception while building the URI is
            // printed, and the story is still returned.
            if (!TextUtils.isEmpty(storyVideoPath)) {
                story.setVideoUri(Uri.fromFile(new File(storyVideoPath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return story;

    }

    /**
     * Receives the outcome of the SSO login started in authorize; only a successful, valid token
     * continues to the share.
     */
    class ShareAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Switches to the UI thread before storing and saving the token and starting the
            // share.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    // A token that is not valid is dropped with no message, and the activity stays
                    // open.
                    if (accessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                        shareIfInstalled();
                        Toast.makeText(context, R.string.weibosdk_demo_toast_auth_success, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Cancel and failure only show a toast; neither finishes the activity.
            Toast.makeText(context, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(context, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
