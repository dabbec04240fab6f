/*
 * Builds the share content for a live room from two asynchronous sources: per-room share texts
 * (ShareBean) and a process-wide app config holding URL templates. refresh starts both loads.
 * getLiveShare returns null until both have arrived, then assembles the per-platform texts, image
 * and target URL once and caches the result. With preferRemote off, shareType 3 uses locally built
 * texts for a doll-catching page, 1 links the image URL and other values the play URL. setLiveBean
 * clears the cached results for a new room and reloads.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.URLEncoder;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.HuangkaShareRequest;
import tv.garvoza.play.api.ShareInfoRequest;
import tv.garvoza.play.request.AppConfigRequest;
import com.yixia.game.library.beans.ShareBean;

/**
 * 分享助手
 */
public class ShareHelper {

    public interface ShareCallback {

        void onReady(boolean success);

    }

    @NonNull
    private LiveBean liveBean;

    /**
     * When true, requestShareInfo takes texts from HuangkaShareRequest instead of choosing by
     * shareType.
     */
    private boolean preferRemote;

    /**
     * 1 points the share link at the live image URL; 3 builds local doll-page texts and a shorter
     * Weibo text; other values use the play URL.
     */
    private int shareType;

    @NonNull
    private Context context;

    /**
     * Cached result of getLiveShare; stays null until shareInfo and appConfig are both loaded and
     * is cleared only by setLiveBean.
     */
    @Nullable
    private LiveShareBean liveShare;

    @Nullable
    private ShareBean shareInfo;

    /**
     * Static, so one config is fetched per process and shared by every helper; loadAppConfig skips
     * the request once it is set.
     */
    @Nullable
    private static APPConfigBean appConfig;

    private ShareCallback callback;

    public ShareHelper(@NonNull LiveBean liveBean, @NonNull Context context, int shareType) {
        this.liveBean = liveBean;
        this.shareType = shareType;
        this.context = context;
        this.callback = null;
    }

    public void refresh() {
        requestShareInfo();
        loadAppConfig();
    }

    /**
     * Synchronized so two callers cannot both build the share and overwrite each other's cache.
     */
    public synchronized LiveShareBean getLiveShare() {
        if (liveShare == null) {
            if (shareInfo != null && appConfig != null) {
                LiveShareBean.Builder builder = new LiveShareBean.Builder();
                // Each platform text has {nickname} replaced by the anchor's nickname.
                String weiBoContent = fillNickname(shareInfo.getWeibo());
                String qqContent = fillNickname(shareInfo.getQq());
                builder.setWeiXinFriendContent(fillNickname(shareInfo.getWeixin()));
                builder.setWeiXinCircleContent(fillNickname(shareInfo.getWeixinCircle()));
                builder.setQQContent(qqContent);
                builder.setQZoneContent(fillNickname(shareInfo.getqZone()));
                String liveImageUrl = fillScid(appConfig.getLive_picture_url());
                String liveUrl;
                // A share domain from the ShareBean, such as the local doll-page URL, takes
                // priority over the config's play URL template with {scid} filled in.
                if (!TextUtils.isEmpty(shareInfo.getShareDomain())) {
                    liveUrl = shareInfo.getShareDomain();
                } else {
                    liveUrl = fillScid(appConfig.getLive_play_url());
                }
                // Built before the memberid parameter is appended below, so Weibo links carry no
                // memberid; the resource format takes the image URL for shareType 1, otherwise the
                // live URL, plus the download URL.
                String weiBoContentWithDownload = weiBoContent
                        + context.getResources()
                        .getString(
                                R.string.YXLOCALIZABLESTRING_2941,
                                (shareType == 1 ? liveImageUrl
                                        : liveUrl),
                                appConfig.getDownload_url());
                builder.setWeiboContent(shareType == 3 ? weiBoContent + liveUrl : weiBoContentWithDownload);
                builder.setTitle(" ");
                String memberId = "";
                if (shareInfo != null) {
                    if (!TextUtils.isEmpty(shareInfo.getMemberShareID())) {
                        memberId = shareInfo.getMemberShareID();
                    }
                }
                // Appends memberid with the right separator: a.html gives a.html?memberid=7,
                // a.html? gives a.html?memberid=7, and a.html?x=1 gives a.html?x=1&memberid=7;
                // memberId is empty when the ShareBean has no share id.
                if (!TextUtils.isEmpty(liveUrl)) {
                    if (liveUrl.contains("?")) {
                        if (liveUrl.endsWith("?")) {
                            liveUrl = liveUrl + "memberid=" + memberId;
                        } else {
                            liveUrl = liveUrl + "&memberid=" + memberId;
                        }
                    } else {
                        liveUrl = liveUrl + "?memberid=" + memberId;
                    }
                    liveUrl = liveUrl.trim();
                }
                builder.setImageUrl(liveBean.getCovers().getB());
                // For shareType 1 the target is the image URL, which never gets the memberid
                // parameter.
                builder.setTargetUrl(shareType == 1 ? liveImageUrl : liveUrl);
                liveShare = builder.build();
            }
        }
        return liveShare;
    }

    private void requestShareInfo() {
        // Results from this request do not call the callback, unlike the ShareInfoRequest path.
        if (preferRemote) {
            new HuangkaShareRequest() {
                @Override
                public void onFinish(boolean success, String info, ShareBean result) {
                    onResult(success, info, result);
                }

                public void onResult(boolean success, String info, ShareBean result) {
                    if (success) {
                        if (result != null) {
                            shareInfo = result;
                        }
                    } else {
                        ToastUtil.show(context, ResourceUtil
                                .getString(R.string.YXLOCALIZABLESTRING_2638) + info);
                    }
                }
            }.loadWithLive(liveBean);
        } else if (shareType == 3) {
            // 假的分享信息
            buildLocalShare();
        } else {
            new ShareInfoRequest() {
                @Override
                public void onFinish(boolean success, String info, ShareBean result) {
                    onResult(success, info, result);
                }

                public void onResult(boolean success, String info, ShareBean result) {
                    if (success) {
                        if (result != null) {
                            shareInfo = result;
                            if (callback != null) {
                                callback.onReady(true);
                            }
                        }
                    } else {
                        ToastUtil.show(context, ResourceUtil
                                .getString(R.string.YXLOCALIZABLESTRING_2638) + info);
                    }
                }
            }.queryShareInfo(liveBean.getScid());
        }
    }

    /**
     * Fills every platform with the same resource text and stores the doll-page URL as the share
     * domain, which getLiveShare then prefers; it runs synchronously, so shareInfo is ready on
     * return.
     */
    private void buildLocalShare() {
        ShareBean shareBean = new ShareBean();
        String content = context.getString(R.string.CatchDollShareA_catch_des);
        String url = buildShareUrl();
        shareBean.setWeixin(content);
        shareBean.setWeixinCircle(content);
        shareBean.setQq(content);
        shareBean.setqZone(content);
        shareBean.setWeibo(content);
        shareBean.setShareDomain(url);
        shareInfo = shareBean;
    }

    private String buildShareUrl() {
        String base = String.format("%s%s%s", AppUrls.scheme, AppUrls.wwwHost, "/templates/html/graspDoll/index.html");
        StringBuffer sb = new StringBuffer(base);
        // The nickname and cover URL are URL-encoded; the member id and the comment count go in as
        // they are.
        sb.append("?memberid=" + MemberBean.getInstance().getMemberid())
                .append("&dollname=" + URLEncoder.encode(liveBean.getNickname()))
                .append("&dollcount=" + liveBean.getComment_count())
                .append("&dollicon=" + URLEncoder.encode(liveBean.getCovers().getB()));
        return sb.toString();
    }

    /**
     * Returns the input unchanged when it is null, empty or has no placeholder; replace swaps
     * every occurrence.
     */
    private String fillNickname(String shareInfoString) {
        if (!TextUtils.isEmpty(shareInfoString)
                && shareInfoString.contains("{nickname}")) {
            shareInfoString = shareInfoString.replace("{nickname}", liveBean.getNickname());
        }
        return shareInfoString;
    }

    private void loadAppConfig() {
        // Skipped once any helper has stored a config; until a success arrives, each refresh
        // enqueues another request.
        if (appConfig == null) {
            AppConfigRequest request = new AppConfigRequest();
            request.setListener(new BaseRequest.Callback<APPConfigBean>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                }

                @Override
                public void onSuccess(APPConfigBean result) {
                    if (result != null) {
                        appConfig = result;
                    }
                }

                @Override
                public void onComplete() {
                }
            });
            // Hardware data is attached when it can be read; any exception is swallowed and the
            // request is still enqueued.
            try {
                request.putEncryptedData(HardwareDataStore.getInstance(context
                        .getApplicationContext()).getHardwareData());
            } catch (Exception e) {
            }
            RequestManager.getInstance().enqueue(request);
        }
    }

    /**
     * Same rule as fillNickname, with the room's scid in place of {scid}.
     */
    private String fillScid(String shareInfoString) {
        if (!TextUtils.isEmpty(shareInfoString)
                && shareInfoString.contains("{scid}")) {
            shareInfoString = shareInfoString.replace("{scid}", liveBean.getScid());
        }
        return shareInfoString;
    }

    /**
     * Clears both cached results so getLiveShare rebuilds for the new room once refresh has
     * reloaded the share texts; appConfig is kept.
     */
    public void setLiveBean(@NonNull LiveBean bean){
        shareInfo=null;
        liveShare=null;
        liveBean=bean;
        refresh();
    }
}
