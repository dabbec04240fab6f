/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (closed SDK). Sharing is
 * not rebuilt: with the Weibo client installed the message goes to the client by an intent and
 * its answer is read back in doResultIntent; without it nothing is sent.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String ACTION_SDK_REQ = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.isWbInstall(activity);
        return registered;
    }

    /** True when the message was handed to the Weibo client. */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SDK_REQ);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("_weibo_message_media_title", message.mediaObject.title);
            intent.putExtra("_weibo_message_media_url", message.mediaObject.actionUrl);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean shareToStory(StoryMessage message) {
        if (!registered || message == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SDK_REQ);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        intent.putExtra("_weibo_story_video", message.getVideoUri());
        intent.putExtra("_weibo_story_image", message.getImageUri());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Reads the client's answer: 0 success, 1 cancelled, anything else failed. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
