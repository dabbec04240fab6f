/*
 * Runs one QQ share from start to result. onCreate reads a channel type and a serialized
 * ShareModel from the launching intent and keeps the report origin and channel name. It then
 * passes the model to the friend or Qzone path, which fills a parameter Bundle and calls the
 * Tencent SDK with the shared uiListener. The SDK result comes back through onActivityResult,
 * which forwards it to that same listener. Each outcome shows a toast, posts a ShareReportModel on
 * the default EventBus and finishes the activity, so reportFrom and shareChannel must be set
 * before any share call.
 */
package com.yixia.liveshow.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.model.ShareReportModel;
import com.yixia.liveshow.utils.LiveShowFileUtils;
import com.yixia.thirdlib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名 QqEntryActivity <br/>
 * 功能 QQ分享入口类<br/>
 * 详细描述 分享到QQ好友或QQ空间<br/>
 */
public class QqEntryActivity extends Activity {
    /**
     * Copied from the model in onCreate and echoed in every ShareReportModel, so subscribers can
     * tell where the share started.
     */
    private int reportFrom;
    /**
     * Created in onCreate before the install check, used by every share call and released in
     * onDestroy.
     */
    Tencent tencentApi;
    /**
     * Set to "qq" or "qq_zone" just before dispatch, so the listener reports which channel
     * produced the result.
     */
    private String shareChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // When QQ is missing, the activity finishes without sharing and without posting any
        // EventBus report.
        if (!tencentApi.isQQInstalled(this)) {
            ToastUtils.showToast(this, "QQ未安装");
            finish();
        } else {
            Intent intent = getIntent();
            // The default of -1 reaches the final else, so any value other than 1 or 2 finishes
            // quietly with no report.
            int shareChannelType = intent.getIntExtra("shareChannelType", -1);
            ShareModel shareModel = (ShareModel) intent.getSerializableExtra("model");
            reportFrom = shareModel.getReportFrom();

            if (shareChannelType == 1) {
                shareChannel = "qq";
                shareToQq(shareModel);
            } else if (shareChannelType == 2) {
                shareChannel = "qq_zone";
                shareToQzone(shareModel);
            } else {
                finish();
            }
        }
    }

    /**
     * 分享给QQ好友
     */
    public void shareToQq(ShareModel qqShareModel) {
        final Bundle params = new Bundle();
        // With no image path, the share_icon drawable is written once as a PNG under the storage
        // root and reused later, because fileExists skips the rewrite. The path is stored back on
        // the model so the branches below read it.
        if (TextUtils.isEmpty(qqShareModel.getBitmapPath())) {
            String shareImgPath = LiveShowFileUtils.getStorageRoot() + "liveshow/shareicon.png";
            if (!LiveShowFileUtils.fileExists(shareImgPath)) {
                LiveShowFileUtils.saveBitmapAsPng(BitmapFactory.decodeResource(getResources(), R.drawable.share_icon), shareImgPath);
            }
            qqShareModel.setBitmapPath(shareImgPath);
        }
        // A share type other than image or web matches no case, yet appName is still added and
        // shareToQQ is still called, with no req_type.
        switch (qqShareModel.getShareType()) {
            // 纯图片分享
            case ShareModel.SHARE_TYPE_IMAGE:
                params.putInt("req_type", 5);
                if (!TextUtils.isEmpty(qqShareModel.getBitmapPath())) {
                    params.putString("imageLocalUrl", qqShareModel.getBitmapPath());
                }
                break;
            // 图文链接分享
            case ShareModel.SHARE_TYPE_WEB:
                params.putInt("req_type", 1);
                if (!TextUtils.isEmpty(qqShareModel.getTitle())) {
                    params.putString("title", qqShareModel.getTitle());
                }
                if (!TextUtils.isEmpty(qqShareModel.getDescribe())) {
                    params.putString("summary", qqShareModel.getDescribe());
                }
                if (!TextUtils.isEmpty(qqShareModel.getBitmapPath())) {
                    // The local file path is passed as imageUrl for web shares as well.
                    params.putString("imageUrl", qqShareModel.getBitmapPath());
                }
                if (!TextUtils.isEmpty(qqShareModel.getWebUrl())) {
                    params.putString("targetUrl", qqShareModel.getWebUrl());
                }
                break;
        }
        params.putString("appName", getString(R.string.app_name));
        if (tencentApi != null) {
            tencentApi.shareToQQ(this, params, uiListener);
        }
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQzone(ShareModel qqShareModel) {
        // Both Qzone calls take images as a string list, which holds at most the one model path
        // here.
        final ArrayList<String> imgLists = new ArrayList<String>();
        if (TextUtils.isEmpty(qqShareModel.getBitmapPath())) {
            String shareImgPath = LiveShowFileUtils.getStorageRoot() + "liveshow/shareicon.png";
            if (!LiveShowFileUtils.fileExists(shareImgPath)) {
                LiveShowFileUtils.saveBitmapAsPng(BitmapFactory.decodeResource(getResources(), R.drawable.share_icon), shareImgPath);
            }
            qqShareModel.setBitmapPath(shareImgPath);
        }
        if (!TextUtils.isEmpty(qqShareModel.getBitmapPath())) {
            imgLists.add(qqShareModel.getBitmapPath());
        }

        // Unlike the friend path, an unmatched share type makes no SDK call, so no callback fires
        // and the activity stays open.
        switch (qqShareModel.getShareType()) {
            // 纯图片分享
            case ShareModel.SHARE_TYPE_IMAGE:
                publishToQzone(imgLists);
                break;
            // 图文链接分享
            case ShareModel.SHARE_TYPE_WEB:
                final Bundle params = new Bundle();
                params.putInt("req_type", 0);
                if (!TextUtils.isEmpty(qqShareModel.getTitle())) {
                    params.putString("title", qqShareModel.getTitle());
                } else {
                    // Qzone web shares fall back to the app name for the title and a fixed site
                    // for the target, where the friend path leaves these keys out.
                    params.putString("title", getResources().getString(R.string.app_name));
                }
                if (!TextUtils.isEmpty(qqShareModel.getDescribe())) {
                    params.putString("summary", qqShareModel.getDescribe());
                }
                if (!TextUtils.isEmpty(qqShareModel.getWebUrl())) {
                    params.putString("targetUrl", qqShareModel.getWebUrl());
                } else {
                    params.putString("targetUrl", "http://www.website.example");
                }
                params.putStringArrayList("imageUrl", imgLists);
                if (tencentApi != null) {
                    tencentApi.shareToQzone(this, params, uiListener);
                }
                break;
        }
    }

    /**
     * Pure image shares to Qzone send only req_type and the image list, with no title or link.
     */
    private void publishToQzone(ArrayList<String> imgArrays) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", imgArrays);
        if (tencentApi != null) {
            tencentApi.publishToQzone(this, params, uiListener);
        }
    }

    /**
     * Results with any other request code are ignored, so they neither report nor finish the
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ好友与QQ空间分享的回调请求码
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * All three callbacks toast, post a ShareReportModel whose state string is passed unchanged to
     * subscribers, and finish this activity.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showToast(getApplication(), getString(R.string.share_callback_cancel));
            ShareReportModel shareReportModel = new ShareReportModel(reportFrom, "share_state_cancle", shareChannel);
            EventBus.getDefault().post(shareReportModel);
            finish();
        }

        @Override
        public void onComplete(Object obj) {
            ToastUtils.showToast(getApplication(), getString(R.string.share_callback_success));
            ShareReportModel shareReportModel = new ShareReportModel(reportFrom, "share_stare_success", shareChannel);
            EventBus.getDefault().post(shareReportModel);
            finish();
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showToast(getApplication(), getString(R.string.share_callback_error));
            ShareReportModel shareReportModel = new ShareReportModel(reportFrom, "share_state_error", shareChannel);
            EventBus.getDefault().post(shareReportModel);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK instance even when the activity finished early because QQ was missing.
        if (tencentApi != null) {
            tencentApi.releaseResource();
        }
    }

}
