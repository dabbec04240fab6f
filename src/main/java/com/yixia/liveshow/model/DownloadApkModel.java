/*
 * Describes one APK download as a DatabaseModel subclass: its URL, display name, icon URL or
 * resource, and notification flags. Setting the URL also sets the notification key from the URL's
 * hash. equals compares only that key, so two models with the same URL are equal whatever their
 * other fields hold. The nested interface supplies a string key for passing a model along.
 */
package com.yixia.liveshow.model;

import com.yixia.libs.android.model.DatabaseModel;
import com.yixia.libs.android.utils.StringUtils2;

/**
 * 下载apk时对应的数据model
 *
 */

public class DownloadApkModel extends DatabaseModel {

    /**
     * Fixed serialization version; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -3859562752646903129L;
    //是否不能取消下载
    private int isCanNotCancelDownload;
    //notification唯一标识
    private int downloadnotificationkey;
    private int isInvisibleNotification;
    //下载apk的地址
    private String downloadApkUrl;
    //apk名称
    private String downloadApkName;
    //apk的icon图片url链接地址
    private String downloadApkIconUrl;
    //apk Icon的资源id
    private int downloadApkIConRes;

    public int getIsCanNotCancelDownload() {
        return isCanNotCancelDownload;
    }

    public void setIsCanNotCancelDownload(int isCanNotCancelDownload) {
        this.isCanNotCancelDownload = isCanNotCancelDownload;
    }

    public int getDownloadnotificationkey() {
        return downloadnotificationkey;
    }

    public void setDownloadnotificationkey(int downloadnotificationkey) {
        this.downloadnotificationkey = downloadnotificationkey;
    }

    public int getIsInvisibleNotification() {
        return isInvisibleNotification;
    }

    public void setIsInvisibleNotification(int isInvisibleNotification) {
        this.isInvisibleNotification = isInvisibleNotification;
    }

    public String getDownloadApkUrl() {
        return downloadApkUrl;
    }

    public void setDownloadApkUrl(String downloadApkUrl) {
        this.downloadApkUrl = downloadApkUrl;
        // The key comes from the URL's hash, so this overwrites any key set earlier through
        // setDownloadnotificationkey; to keep a custom key, set the URL first and the key
        // afterwards.
        downloadnotificationkey = StringUtils2.asString(downloadApkUrl).hashCode();
    }

    public String getDownloadApkName() {
        return downloadApkName;
    }

    public void setDownloadApkName(String downloadApkName) {
        this.downloadApkName = downloadApkName;
    }

    public String getDownloadApkIconUrl() {
        return downloadApkIconUrl;
    }

    public void setDownloadApkIconUrl(String downloadApkIconUrl) {
        this.downloadApkIconUrl = downloadApkIconUrl;
    }

    public int getDownloadApkIConRes() {
        return downloadApkIConRes;
    }

    public void setDownloadApkIConRes(int downloadApkIConRes) {
        this.downloadApkIConRes = downloadApkIConRes;
    }

    /**
     * Equality rests only on the notification key, so name, icon and flag fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DownloadApkModel) {
            DownloadApkModel other = (DownloadApkModel) o;
            if (getDownloadnotificationkey() == other.getDownloadnotificationkey()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Holds one string constant whose value is the same as its own name.
     */
    public interface DownloadApkInterface {
        public static final String DOWNLOAD_APK_MODEL = "DOWNLOAD_APK_MODEL";
    }
}
