/*
 * Uploads a prepared small image for a private chat message and then sends the image message over
 * the IM connection. uploadPicture builds an anonymous UploadRequest whose callbacks
 * RequestManager drives: byte progress updates the message row through PrivateChatBizProxy,
 * parseResponse captures the uploaded URL, and deliver either stores the image JSON and sends a
 * TYPE_IMAGE message through ImMessageManager, or marks the row failed. The local small file is
 * deleted at the end of deliver. Creating the singleton also starts MsgServer.
 */
package com.valvivio.im;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.network.RequestManager;
import com.yixia.base.network.UploadRequest;
import com.yixia.base.network.bean.NameValuePair;
import com.valvivio.framework.AppUrls;
import com.valvivio.im.bean.ImageJson;
import com.valvivio.im.util.AckStatus;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.network.ApiRequest;

public class PictureMessageSender {

    private static PictureMessageSender instance;

    private MsgServer msgServer;

    private PictureMessageSender() {
        msgServer = MsgServer.getInstance();
        msgServer.start();
    }


    public static synchronized PictureMessageSender getInstance() {
        // Locks on ImMessageManager.class, the same monitor ImMessageManager.getInstance uses, so
        // the two singletons are never built at the same time.
        synchronized (ImMessageManager.class) {
            if (instance == null)
                instance = new PictureMessageSender();

            return instance;
        }
    }

    public void sendMessage(NetTransationBean netTransationBean){
        // Looks up ImMessageManager each time rather than using msgServer, so a server replaced
        // after stop is picked up.
        ImMessageManager.getInstance().sendMessage(netTransationBean);
    }

    public void uploadPicture(final UploadPicBean pic) {
        UploadRequest request = new UploadRequest() {
            private List<NameValuePair> uploadParams = new ArrayList<>();
            private Map<String, String> formFields = new HashMap<>();

            // Starts at 1 so the percentage division has a non-zero divisor if bytes arrive before
            // setTotalLength.
            private long totalBytes = 1L;
            private int percent = 0;
            private String imageUrl = "http://images.service.example/attachment/default.jpg";
            // Set only when the parsed response succeeds and carries a "url".
            private boolean uploaded = false;

            @Override
            public void setTotalLength(long count) {
                totalBytes = count;
            }

            @Override
            public void onBytesWritten(long bytesWritten) {
                // Upload progress fills the 49 to 99 band of the row's progress: 512 of 1024 bytes
                // gives percent 50 and row progress 50 / 2 + 49 = 74, and a complete upload gives
                // 99.
                percent = (int) (bytesWritten * 100L / totalBytes);
                PrivateChatBizProxy.setSendMsgState(pic.other_user_id, pic.msgID, percent / 2 + 49, AckStatus.STATE_SENDING);
            }

            @Override
            public String getUrl() {
                return String.format("%s%s%s", AppUrls.scheme, AppUrls.uploadHost, "/common/api/upload_file");
            }

            @Override
            public @NonNull List<NameValuePair> getParams() {
                // The security value is read when the request asks for parameters, and is added to
                // the same list on each call.
                uploadParams.add(new NameValuePair("_secdata", ApiRequest.getSecData()));
                return uploadParams;
            }

            @Override
            public @Nullable Map<String, String> getHeaders() {
                return null;
            }

            @Override
            public @Nullable String getAppVersion() {
                return "1.0.0";
            }

            @Override
            public @NonNull String getFlavor() {
                return "1000";
            }

            @Override
            public @NonNull String getApiVersion() {
                return null;
            }

            @Override
            public boolean isEncrypted() {
                return true;
            }

            @Override
            public boolean prepare() {
                return true;
            }

            @Override
            public void parseResponse(Reader reader) throws Exception {
                // The TypeToken keeps the generic type so Gson parses data as a string map.
                Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
                }.getType();
                ResponseBean<Map<String, String>> bean = GsonFactory.getGson().fromJson(reader, type);
                if (bean != null && bean.isSuccess() && bean.getData() != null) {
                    // A success without a url leaves imageUrl null and uploaded false; a failed or
                    // empty response keeps the default URL, also with uploaded false.
                    imageUrl = bean.getData().get("url");
                    uploaded = imageUrl != null;
                }
            }

            @Override
            public boolean shouldDeliver() {
                return true;
            }

            @Override
            public void deliver() {
                // Success needs the last progress reaching 100 and a parsed response with a url.
                // Anything else marks the row failed with 0 progress.
                if (percent == 100 && uploaded) {
                    ImageJson json = new ImageJson();
                    json.setImageUrl(imageUrl);
                    json.setThumbImageUrl(imageUrl);
                    json.setWidth(pic.width);
                    json.setHeight(pic.height);
                    // The row gets progress 99, still sending, with the image JSON as its text;
                    // the message is sent only if that update reports at least one row, so a zero
                    // count, including when the chat module is absent, sends nothing and leaves
                    // the row as is.
                    if (PrivateChatBizProxy.setSendMsgStateWithText(pic.other_user_id, pic.msgID, 99, AckStatus.STATE_SENDING, json.toJson()) > 0) {
                        NetTransationBean netTransationBean = new NetTransationBean();
                        // msgID becomes the ack id string, which ImMessageManager parses back with
                        // Integer.valueOf.
                        netTransationBean.setAckId(pic.msgID + "");
                        netTransationBean.setTo(pic.other_user_id + "");
                        netTransationBean.setNickname(pic.userName);
                        netTransationBean.setAvatar(pic.userHeadUrl);
                        netTransationBean.setYtypevt(pic.userVip);
                        netTransationBean.setLevel(pic.userLevel);
                        netTransationBean.setType(AckStatus.TYPE_IMAGE);
                        netTransationBean.setImage_url(imageUrl);
                        netTransationBean.setThumb_image_url(imageUrl);
                        netTransationBean.setPic_width(pic.width);
                        netTransationBean.setPic_height(pic.height);
                        // The sender is the current member id; to and from must stay numeric for
                        // ImMessageManager's parsing.
                        netTransationBean.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
                        sendMessage(netTransationBean);
                    }
                } else {
                    PrivateChatBizProxy.setSendMsgState(pic.other_user_id, pic.msgID, 0, AckStatus.STATE_FAILED);
                }
                File small = new File(pic.smallPath);
                // The small image is removed now. This runs on both
                // the success and failure paths.
                small.delete();
            }

            @Override
            public Map<String, String> getExtraParams() {
                // Pairs the form field name file with the local small image path.
                formFields.put("file", pic.smallPath);
                return formFields;
            }
        };
        RequestManager.getInstance().upload(request);
    }

}
