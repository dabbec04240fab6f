/*
 * A started service that refreshes the gift list from the server, then fetches each gift's cover
 * and zipped animation into a gift folder, unpacks it and records the folder path in GiftDatabase.
 * Control runs from onStartCommand to downloadGifts, which issues an AllGiftRequest. Its result
 * goes to onGiftsLoaded, then to downloadGiftFiles on a new thread, which calls downloadGift for
 * each gift. Each path ends in stopSelf(startId), which stops the service only when no newer start
 * has arrived. The isClean extra is passed to the request and also clears MsgPicCache.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.im.dispatch.LiveRoomMessageManager;

import java.io.File;
import java.util.List;

import tv.garvoza.base.network.FileDownloadRequest;
import tv.garvoza.base.network.ProgressListener;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.FileNameUtil;
import tv.garvoza.base.util.ZipUtil;
import tv.garvoza.play.panel.MsgPicCache;
import tv.garvoza.play.util.AppUtils;

public class DownloadGiftServer extends Service {

    private GiftDatabase giftDbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database handle is opened once per service instance and used by downloadGift to
        // record file paths.
        giftDbManager = GiftDatabase.getInstance(getApplicationContext());
    }

    /**
     * The service cannot be bound; it only works through start commands.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The platform default start mode is kept and returned unchanged.
        int result = super.onStartCommand(intent, flags, startId);
        // A null intent, as on a restart after the process was killed, is treated as not clean.
        boolean isClean = intent != null && intent.getBooleanExtra("isClean", false);
        downloadGifts(startId, isClean);
        // The cache is cleared right after the request is issued, not after it completes.
        if(isClean){
            cleanCache();
        }
        return result;
    }

    private void cleanCache(){
        MsgPicCache.getInstance(getApplication()).clearCache(getApplicationContext());
    }

    private void downloadGifts(final int startId, final boolean isClean) {
        new AllGiftRequest(getApplicationContext()){
            @Override
            public void onFinish(boolean success, String errorMsg, GiftResponseBean result) {
                onGiftsLoaded(success, errorMsg, result);
            }

            // After the base class parses the reply into responseBean, a successful response makes
            // the live-room manager reload its gifts at once. It reloads them again in
            // downloadGiftFiles after the files are fetched.
            @Override
            public synchronized void onRequestResult(String result) {
                super.onRequestResult(result);
                if(responseBean!=null && responseBean.isSuccess()){
                    LiveRoomMessageManager.getInstance().loadGifts(DownloadGiftServer.this.getApplicationContext());
                }
            }

            // A failed request stops only this start.
            public void onGiftsLoaded(boolean success, String errorMsg, GiftResponseBean result) {
                if(success){
                    downloadGiftFiles(result.getList(), startId);
                }else{
                    DownloadGiftServer.this.stopSelf(startId);
                }
            }
        }.requestAllGifts(AppUtils.getDeviceId(this), isClean);
    }

    private void downloadGiftFiles(final List<GiftBean> gifts, final int startId) {
        if(gifts == null){
            stopSelf(startId);
        }else{
            new Thread(){
                @Override
                public void run() {
                    // Files go into a "gift" folder under the FileCleaner root directory.
                    File downDir = new File(new FileCleaner().getRootDir(DownloadGiftServer.this), "/gift/");
                    if(downDir.exists() || downDir.mkdirs()){
                        for (GiftBean gift : gifts) {
                            //下载礼物预览图，以便礼物未下载或下载失败时礼物预览
                            MsgPicCache.getInstance(getApplication()).downloadPic(gift.getCover());
                            //下载礼物播放文件
                            if (!TextUtils.isEmpty(gift.getWebpurl()) &&
                                    (gift.getWebpurl().startsWith("http://") ||
                                            gift.getWebpurl().startsWith("https://"))) {
                                downloadGift(downDir.getPath(), gift);
                            }
                        }
                        // The gifts are reloaded so the new file paths are picked up, then this
                        // start is stopped.
                        LiveRoomMessageManager.getInstance().loadGifts(getApplicationContext());
                        stopSelf(startId);
                    }
                }
            }.start();
        }
    }

    /**
     * Synchronized, so gift downloads and their database updates run one at a time on this
     * service. The target folder is named by FileNameUtil from the URL. An existing folder is
     * reused and its path recorded without downloading, so a later start skips gifts already
     * unpacked. Otherwise the zip is downloaded to the folder path plus ".zip" and unpacked in the
     * onFinish callback.
     */
    private synchronized void downloadGift(String path, final GiftBean gift) {
        try {
            if(gift!=null && !TextUtils.isEmpty(gift.getWebpurl())){
                final File giftFile = new File(path, FileNameUtil.getFileName(gift.getWebpurl()));
                if (giftFile.exists()) {
                    giftDbManager.updateFilePath(gift.getGiftid(), giftFile.getPath());
                } else {
                    final File giftZipFile = new File(giftFile.getPath() + ".zip");
                    if (giftZipFile.exists()) {
                        // deleteOnExit only schedules deletion for when the VM exits; the old zip
                        // file stays in place for the new download.
                        giftZipFile.deleteOnExit();
                    }
                    final ZipUtil zipUtil = new ZipUtil();
                    //下载文件
                    new FileDownloadRequest() {

                        @Override
                        public String getRequestUrl() {
                            return gift.getWebpurl();
                        }

                    }.downloadToFile(null, giftZipFile, new ProgressListener() {

                        @Override
                        public void onTotalSize(long totalSize) {
                        }

                        @Override
                        public void onProgressChanged(long progress) {
                        }

                        @Override
                        public void onFinish(boolean success) {
                            // Unpacking runs only when the download succeeded and the target
                            // folder exists or could be created.
                            if(success && (giftFile.exists() || giftFile.mkdirs())) {
                                boolean unzipped = zipUtil.unzip(giftZipFile.getPath(), giftFile);
                                if(giftZipFile.delete()){
                                    giftZipFile.deleteOnExit();
                                }
                                // The path is recorded only after a whole unzip, so a failed
                                // download leaves the gift without a file path. A failed unzip
                                // removes the folder, so a later start downloads the gift again.
                                if (unzipped) {
                                    giftDbManager.updateFilePath(gift.getGiftid(), giftFile.getPath());
                                } else {
                                    new FileCleaner().deleteFile(giftFile);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
