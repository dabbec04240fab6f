/*
 * Calls /im/upstream/loginLiveRoom and, on a successful reply, turns parts of it into protobuf
 * messages handed to LongLinkDispatcher.onPush. parseResponse decodes the reply as a ResponseBean
 * of GoInRoomTaskBean. It then expands the sysMsg JSON list into one text message per entry,
 * followed by the liveInfo JSON object as one room status message. This override replaces
 * MarsTask.parseResponse without calling it, so no ResultCallback receives data from here.
 */
package com.valvivio.im.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.network.ApiEndpoint;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.event.GoInRoomTaskBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.LiveRoomStatusMessage;
import com.yzb.msg.bo.TextMessage;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "loginLiveRoom")
public class LoginLiveRoomTask extends MarsTask<GoInRoomTaskBean> {

    @Override
    protected String getMethodName() {
        return "/im/upstream/loginLiveRoom";
    }

    @Override
    public Class responseDataClass() {
        return LiveRoomInfoBean.class;
    }

    @Override
    public void parseResponse(Reader data) {
        try {
            Type type = new TypeToken<ResponseBean<GoInRoomTaskBean>>(){}.getType();
            // Stored in the inherited response field before any check, so MarsTask.shouldDeliver
            // and its result log see this reply even when nothing is pushed.
            response = gson.fromJson(data, type);

            // Pushes are built only when result equals 10000 and the data carries a non-empty
            // scid; any other reply stays in response and nothing is dispatched.
            if (response.getResult() == 10000) {
                final String scid = response.getData().getScid();
                if (!TextUtils.isEmpty(scid)) {
                    //发送预设系统消息
                    if (!TextUtils.isEmpty(response.getData().getSysMsg())) {
                        // sysMsg is itself a JSON string holding an array, so it needs a second
                        // Gson pass with a List type token.
                        Type listType = new TypeToken<List<GoInRoomTaskBean.SystemMsgBean>>() {}.getType();
                        List<GoInRoomTaskBean.SystemMsgBean> messageBeanList = gson.fromJson(response.getData().getSysMsg(), listType);
                        for (GoInRoomTaskBean.SystemMsgBean bean : messageBeanList) {
                            TextMessage.TextMessageRequest.Builder builder = TextMessage.TextMessageRequest.newBuilder();
                            builder.setScid(scid);
                            // Each optional field is copied only when non-empty, which keeps nulls
                            // away from the generated protobuf setters and leaves skipped fields
                            // at their protobuf defaults.
                            if (!TextUtils.isEmpty(bean.getNickname())) {
                                builder.setNickname(bean.getNickname());
                            }
                            if (!TextUtils.isEmpty(bean.getPreffixColor())) {
                                builder.setPreffixColor(bean.getPreffixColor());
                            }
                            if (!TextUtils.isEmpty(bean.getMessageColor())) {
                                builder.setMessageColor(bean.getMessageColor());
                            }
                            if (!TextUtils.isEmpty(bean.getContent())) {
                                builder.setContent(bean.getContent());
                            }
                            if (!TextUtils.isEmpty(bean.getSuffix())) {
                                builder.setSuffix(bean.getSuffix());
                            }
                            if (!TextUtils.isEmpty(bean.getSuffixColor())) {
                                builder.setSufifxColor(bean.getSuffixColor());
                            }
                            if (!TextUtils.isEmpty(bean.getBgColor())) {
                                builder.setBgColor(bean.getBgColor());
                            }
                            builder.setBgAlpha(bean.getBgAlpha());

                            // Serialized to protobuf bytes and handed to the dispatcher under
                            // command 300, one call per array entry, in array order.
                            LongLinkDispatcher.getInstance().onPush(300, builder.build().toByteArray());
                        }
                    }

                    //发送直播间状态消息
                    if (!TextUtils.isEmpty(response.getData().getLiveInfo())) {
                        Type infoType = new TypeToken<GoInRoomTaskBean.LiveInfoBean>() {}.getType();
                        // If liveInfo holds the literal JSON null, Gson returns null here and the
                        // getters below throw into the catch.
                        GoInRoomTaskBean.LiveInfoBean info = gson.fromJson(response.getData().getLiveInfo(), infoType);

                        LiveRoomStatusMessage.LiveRoomStatusMessageRequest.Builder builder =
                                LiveRoomStatusMessage.LiveRoomStatusMessageRequest.newBuilder();
                        builder.setScid(scid);
                        builder.setHits(info.getHits());
                        builder.setComments(info.getComments());
                        builder.setMaxOnline(info.getMax_online());
                        builder.setGoldcoins(info.getGoldcoins());
                        builder.setOnline(info.getOnline());
                        builder.setStarttime(info.getStartTime());
                        builder.setEnttime(info.getEndTime());
                        builder.setOnlines(info.getOnlines());
                        builder.setPraises(info.getPraises());
                        builder.setStatus(info.getStatus());
                        LongLinkDispatcher.getInstance().onPush(1102, builder.build().toByteArray());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, including a 10000 reply with no data or a bad Gson
            // pass. Pushes already sent stay sent, and response keeps whatever was last assigned.
            e.printStackTrace();
        }
    }
}
