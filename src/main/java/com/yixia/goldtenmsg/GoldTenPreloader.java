/*
 * Warms the image cache for quiz images. Picture-type questions preload their single picture. For
 * each question set id, a list of URLs is fetched from the server and each URL is then loaded.
 * preloadedUrls records ids whose list arrived and pendingId records the request in flight, so
 * repeated calls for the same id don't fetch again.
 */
package com.yixia.goldtenmsg;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionAnswerTypeEnum;
import com.yixia.liveplay.net.PreloadPicListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldTenPreloader {
    /**
     * An entry here, even an empty list, marks its id as loaded.
     */
    private HashMap<String,List<String>> preloadedUrls = new HashMap<String,List<String>>();
    /**
     * Only one id is tracked, so a call for a different id overwrites it.
     */
    private String pendingId;

    private static class Holder {
        private static final GoldTenPreloader INSTANCE = new GoldTenPreloader();
    }

    public GoldTenPreloader() {
    }

    /**
     * 预览大图的预下载
     * @param goldtenBean
     * @param context
     */
    public void preloadAnswerImage(GoldTenMsgBean goldtenBean, Context context) {
        // Only questions with a non-empty picture and the PIC answer type are preloaded.
        if(goldtenBean != null
                && goldtenBean.getQuestionBean() != null
                && !TextUtils.isEmpty(goldtenBean.getQuestionBean().getPic())
                && goldtenBean.getQuestionBean().getAnswerType() ==QuestionAnswerTypeEnum.PIC.answerType){
            ImageLoader.loadImage(context.getApplicationContext(),goldtenBean.getQuestionBean().getPic());
            Logger.logInfoWithTag("GoldTenMsgManaager","preloadAnswerImg:url="+goldtenBean.getQuestionBean().getPic());
        }
    }

    public static final GoldTenPreloader getInstance() {

        return GoldTenPreloader.Holder.INSTANCE;
    }

    private boolean isLoaded(String scrid) {
        return preloadedUrls.get(scrid) != null;
    }

    /**
     * 预加载问题 图片 选项的预下载
     * @param scrid
     * @param context
     */
    public void preloadAnswerImages(final String scrid,final Context context) {
        // Skips empty ids, ids already loaded and the id already in flight. A different id starts
        // its own request even while another request is pending.
        if(!TextUtils.isEmpty(scrid) && !isLoaded(scrid) && !scrid.equals(pendingId)) {
            pendingId = scrid;
            new PreloadPicListRequest() {
                @Override
                public void onFinish(boolean isSuccess, String msg, List<String> data) {

                    onPreloadResult(isSuccess, msg, data);

                }

                public void onPreloadResult(boolean isSuccess, String msg, List<String> data) {
                    Logger.logInfoWithTag("GoldTenMsgManager","GetAnswerPicPreLoadinglistRequest?isSuccess="+isSuccess
                            + "scrid=" + scrid
                            +"msg="+msg +";data="+data);
                    // Cleared on both success and failure, so a failed id can be requested again.
                    pendingId = null;
                    if(isSuccess) {
                        // A null list is stored as an empty one so that the id still counts as
                        // loaded.
                        preloadedUrls.put(scrid, data!= null? data : new ArrayList<String>());

                        preloadUrls(data, context.getApplicationContext());
                    }
                }
            }.requestPreloadPics(scrid);
        }

    }

    private void preloadUrls(List<String> urls, Context context) {

        // Each URL is loaded through the application context; a null list or context loads
        // nothing.
        if(urls!=null &&context!=null){
            for(int i=0;i<urls.size();i++){
                ImageLoader.loadImage(context.getApplicationContext(),urls.get(i));
            }

        }

    }
}
