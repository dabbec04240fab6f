/*
 * Carries the state of one file download: source URL, target directory, file name and path,
 * progress and an attached View. Setting the URL derives a file name from it. The two-argument
 * constructor therefore sets the URL first, then lets the given name replace the derived one.
 */
package com.yixia.liveshow.model;

import android.text.TextUtils;
import android.view.View;

/**
 * 下载model
 *
 */

public class DownloadModel {

    private View view;
    //当前下载进度
    private int downloadProgress;
    //下载文件存放目录
    private String downloadFileDir;
    //下载的文件名称，包含后缀名
    private String downloadFileName;
    //下载文件存放路径
    private String downloadFilePath;
    //下载的url地址
    private String downloadUrl;

    public DownloadModel(){}

    /**
     * 实例化下载数据model
     *
     * @param downloadUrl 下载地址
     */
    public DownloadModel(String downloadUrl){
        setDownloadUrl(downloadUrl);
    }

    /**
     * 实例化下载数据model
     *
     * @param downloadUrl 下载地址
     * @param downloadFileName 文件名称
     */
    public DownloadModel(String downloadUrl,String downloadFileName){
        setDownloadUrl(downloadUrl);
        // Runs after setDownloadUrl so the explicit name replaces the one taken from the URL.
        setDownloadFileName(downloadFileName);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        setDownloadFileNameByUrl(downloadUrl);
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    private void setDownloadFileNameByUrl(String downloadUrl){
        if(!TextUtils.isEmpty(downloadUrl)){
            downloadFileName = downloadUrl;
            if(downloadUrl.contains("/")){
                //设置文件名称
                downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            }
        }
    }
}
