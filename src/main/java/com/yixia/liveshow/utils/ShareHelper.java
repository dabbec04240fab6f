/*
 * Sends a ShareModel to Weibo, WeChat, QQ or Qzone. Weibo, QQ and Qzone go through their entry
 * activities, which take the model as an intent extra and do the sharing themselves. WeChat is
 * driven directly here: the API is registered, install and API support are checked, a message is
 * built for the share type and sent as a SendMessageToWX request. Static fields on WXEntryActivity
 * are set beforehand so the response handler can tell what was shared and from where; a second
 * share before the response arrives overwrites them.
 */
package com.yixia.liveshow.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.model.WBShareModel;
import com.yixia.liveshow.qqapi.QqEntryActivity;
import com.yixia.liveshow.weiboapi.WBShareResponseActivity;
import com.yixia.liveshow.wxapi.BitmapUtil;
import com.yixia.liveshow.wxapi.WXEntryActivity;
import com.yixia.thirdlib.R;

import java.io.ByteArrayOutputStream;

public class ShareHelper {

    /**
     * 分享到微博
     */
    public static void shareToWeibo(Context context, ShareModel model) {
        // Field names differ between the models: describe goes to description, webUrl to actionUrl
        // and reportFrom to from.
        WBShareModel wbShareModel = new WBShareModel();
        wbShareModel.setShareType(model.getShareType());
        wbShareModel.setTitle(model.getTitle());
        wbShareModel.setDescription(model.getDescribe());
        wbShareModel.setActionUrl(model.getWebUrl());
        wbShareModel.setBitmapPath(model.getBitmapPath());
        wbShareModel.setFrom(model.getReportFrom());
        wbShareModel.setText(model.getShareText());

        Intent intent = new Intent(context, WBShareResponseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("weibo_intent_data_key", wbShareModel);
        intent.putExtras(bundle);
        // No new-task flag is set, so callers pass an Activity context, as
        // ShareIntermediateActivity does.
        context.startActivity(intent);
    }

    /**
     * 分享到微信
     */
    public static void shareToWeixin(Context context, boolean isWxFriend, ShareModel model) {
        // Set before any early return below, so they change even when WeChat is missing or too
        // old.
        WXEntryActivity.requestType = "wx_share";
        WXEntryActivity.shareScene = model.getReportFrom();

        if (isWxFriend) {
            WXEntryActivity.shareId = "weixinFriends";
        } else {
            WXEntryActivity.shareId = "weixin";
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Each failed check shows a toast and returns without sending.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.show(context, R.string.sns_weixin_uninstall);
            return;
        }

        if (!wxapi.isWXAppSupportAPI()) {
            ToastUtils.show(context, R.string.sns_weixin_version_low);
            return;
        }

        WXMediaMessage msg = null;
        int type = model.getShareType();

        // The case order does not matter: default runs only for types matching no other case,
        // including when it sits before SHARE_TYPE_WEB.
        switch (type) {
            case ShareModel.SHARE_TYPE_TEXT:
                WXTextObject textObj = new WXTextObject();
                textObj.text = model.getDescribe();
                msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = model.getDescribe();
                break;

            case ShareModel.SHARE_TYPE_IMAGE:
                String path = model.getBitmapPath();
                Bitmap bitmap = null;
                // With an empty or missing path msg stays null and nothing is sent.
                if (!TextUtils.isEmpty(path) && LiveShowFileUtils.fileExists(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                    WXImageObject imageObj = new WXImageObject(bitmap);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imageObj;
                }
                break;

            // Music and the default video object are sent without any URL set on them.
            case ShareModel.SHARE_TYPE_MUSIC:
                WXMusicObject musicObj = new WXMusicObject();
                msg = new WXMediaMessage(musicObj);
                break;

            default:
                WXVideoObject videoObj = new WXVideoObject();
                msg = new WXMediaMessage(videoObj);
                break;

            case ShareModel.SHARE_TYPE_WEB:
                WXWebpageObject webpageObj = new WXWebpageObject();
                webpageObj.webpageUrl = model.getWebUrl();
                msg = new WXMediaMessage(webpageObj);
                if (!TextUtils.isEmpty(model.getTitle())) msg.title = model.getTitle();
                if (!TextUtils.isEmpty(model.getDescribe())) msg.description = model.getDescribe();
                // The app icon, scaled to 100x100, becomes the link thumbnail; with no decodable
                // icon the message goes without one.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                if (icon != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(icon, 100, 100, true);
                    msg.thumbData = BitmapUtil.toPngBytes(thumbBmp, true);
                }
                break;

        }
        if (msg != null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // Only text, image and web shares get a transaction id; music and video requests keep
            // none.
            switch (type) {
                case ShareModel.SHARE_TYPE_TEXT:
                    req.transaction = buildTransaction("text");
                    break;

                case ShareModel.SHARE_TYPE_IMAGE:
                    req.transaction = buildTransaction("img");
                    break;

                case ShareModel.SHARE_TYPE_WEB:
                    req.transaction = buildTransaction("webpage");
                    break;
            }

            req.message = msg;
            // true, which ShareIntermediateActivity passes for WEI_FRIEND, posts to Timeline;
            // false, for WEI_XIN, sends to a chat Session.
            req.scene = isWxFriend ?
                    SendMessageToWX.Req.WXSceneTimeline :
                    SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
        }
    }

    private static String buildTransaction(final String type) {
        // Gives the type followed by the current millisecond count, for example "img" plus the
        // millis; a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到qq
     */
    public static void shareToQq(Context context, ShareModel model) {
        Intent intent = new Intent(context, QqEntryActivity.class);
        // QQ and Qzone share one entry activity and differ only in this value, 1 for QQ and 2 for
        // Qzone.
        intent.putExtra("shareChannelType", 1);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * 分享到qzone
     */
    public static void shareToQzone(Context context, ShareModel model) {
        Intent intent = new Intent(context, QqEntryActivity.class);
        intent.putExtra("shareChannelType", 2);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }


    /**
     * A null bitmap gives null; the bitmap is neither recycled nor changed.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            data = output.toByteArray();
        }
        return data;
    }
}
