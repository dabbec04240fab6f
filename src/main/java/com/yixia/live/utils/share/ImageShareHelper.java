package com.yixia.live.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shares one picture, given as a local path or as an address, to Weibo, WeChat (friend or
 * Moments) or QQ (friend or QZone), with the app ids ShareUtil uses. A picture given by address is
 * fetched first (for QQ into a file of the cache folder, which QQ wants). The callback hears
 * whether the share was handed to the client app (false also when the picture could not be had).
 */
public class ImageShareHelper {

    public interface ShareCallback {
        void onResult(boolean shared);
    }

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShareCallback callback;
    private IWXAPI wxApi;
    private Tencent tencent;
    private WbShareHandler weiboHandler;
    private volatile boolean released;

    public ImageShareHelper(Context context) {
        this.context = context;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** Weibo: the picture alone. */
    public void shareImage(String image) {
        shareWeb(image, null);
    }

    /** Weibo: the picture with a text. */
    public void shareWeb(String image, final String text) {
        withBitmap(image, new BitmapTask() {
            @Override
            public void run(Bitmap bitmap) {
                WeiboMultiMessage message = new WeiboMultiMessage();
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                message.imageObject = imageObject;
                if (text != null) {
                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    message.textObject = textObject;
                }
                if (weiboHandler == null) {
                    weiboHandler = new WbShareHandler((Activity) context);
                    weiboHandler.registerApp();
                }
                done(weiboHandler.shareMessage(message, false));
            }
        });
    }

    public void shareUrlToWxSession(String url) {
        shareToWx(url, false);
    }

    public void shareLocalImageToWxSession(String path) {
        shareToWx(path, false);
    }

    public void shareUrlToWxTimeline(String url) {
        shareToWx(url, true);
    }

    public void shareLocalImageToWxTimeline(String path) {
        shareToWx(path, true);
    }

    public void shareUrlToQQ(String url) {
        shareToQQ(url, false);
    }

    public void shareLocalImageToQQ(String path) {
        shareToQQ(path, false);
    }

    public void shareUrlToQzone(String url) {
        shareToQQ(url, true);
    }

    public void shareLocalImageToQzone(String path) {
        shareToQQ(path, true);
    }

    public void release() {
        released = true;
        callback = null;
        if (tencent != null) {
            tencent.releaseResource();
        }
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    private void shareToWx(String image, final boolean timeline) {
        withBitmap(image, new BitmapTask() {
            @Override
            public void run(Bitmap bitmap) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
                    wxApi.registerApp(WX_APP_ID);
                }
                WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                message.thumbData = out.toByteArray();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = message;
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                done(wxApi.sendReq(req));
            }
        });
    }

    private void shareToQQ(final String image, final boolean qzone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = localFile(image);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (file == null) {
                            done(false);
                            return;
                        }
                        if (tencent == null) {
                            tencent = Tencent.createInstance(QQ_APP_ID, context);
                        }
                        Bundle params = new Bundle();
                        if (qzone) {
                            params.putInt("req_type", 3);
                            ArrayList<String> images = new ArrayList<String>();
                            images.add(file.getAbsolutePath());
                            params.putStringArrayList("imageUrl", images);
                            tencent.publishToQzone((Activity) context, params, listener);
                        } else {
                            params.putInt("req_type", 5);
                            params.putString("imageLocalUrl", file.getAbsolutePath());
                            tencent.shareToQQ((Activity) context, params, listener);
                        }
                    }
                });
            }
        }).start();
    }

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            done(true);
        }

        @Override
        public void onError(UiError error) {
            done(true);
        }

        @Override
        public void onCancel() {
            done(true);
        }
    };

    private interface BitmapTask {
        void run(Bitmap bitmap);
    }

    /** Decodes the picture off the main thread, then runs the task on it (or reports failure). */
    private void withBitmap(final String image, final BitmapTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = localFile(image);
                final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (bitmap == null) {
                            done(false);
                        } else {
                            task.run(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /** The picture as a file: a local path as it is, an address fetched into the cache folder. */
    private File localFile(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        if (!image.startsWith("http://") && !image.startsWith("https://")) {
            File local = new File(image.startsWith("file://") ? image.substring(7) : image);
            return local.exists() ? local : null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(image).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            File out = new File(context.getCacheDir(), "share_" + Integer.toHexString(image.hashCode()) + ".img");
            InputStream in = connection.getInputStream();
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void done(boolean shared) {
        if (callback != null) {
            callback.onResult(shared);
        }
    }
}
