/*
 * Turns each incoming private-chat request from the long link into a NetTransationBean and hands
 * it to TransactionDispatcher on the Android main thread. The dispatcher uses getMessageClass to
 * decide which type to decode the payload into; onMessage then copies the fields across one by
 * one. Requests with any command id other than 500 are ignored.
 */
package com.valvivio.im.handler;

import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.TransactionDispatcher;
import com.yzb.msg.bo.PrivateChatReceiveMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.base.bean.NetTransationBean;

public class PrivateChatReceiveHandler implements LongLinkDispatcher.CmdListener<PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest> {
    @Override
    public void onMessage(int cmdId, PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest request) {
        // Only command 500 is handled; every other id returns without any effect.
        if (cmdId == 500) {
            NetTransationBean bean = new NetTransationBean();
            bean.setFrom(request.getFrom());
            bean.setTo(request.getTo());
            bean.setAckId(request.getAckId());
            bean.setNickname(request.getNickname());
            bean.setAvatar(request.getAvatar());
            bean.setYtypevt(request.getYtypevt());
            bean.setLevel(request.getLevel());
            bean.setType(request.getType());
            bean.setMessage(request.getMessage());
            // Several setters are fed from getters with different names, such as setRecoder_url
            // from getRecoderUrl. A field added to the request has to be copied here as well, or
            // it never reaches the bean.
            bean.setRecoder_url(request.getRecoderUrl());
            bean.setImage_url(request.getImageUrl());
            bean.setThumb_image_url(request.getThumbImageUrl());
            bean.setPic_height(request.getPicHeight());
            bean.setPic_width(request.getPicWidth());
            bean.setRecoder_time(request.getRecoderTime());
            bean.setGiftid(request.getGiftid());
            bean.setAmount(request.getAmount());
            bean.setName(request.getName());
            bean.setCover(request.getCover());
            bean.setIsFollower(request.getIsFollower());
            bean.setTime(request.getTime());
            bean.setWarning(request.getWarning());
            bean.setSys_account_id(request.getSysAccountId());
            bean.setIsSysAccount(request.getIsSysAccount());

            // hand the message over on the main thread
            io.reactivex.Observable.just(bean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NetTransationBean>() {
                @Override
                public void accept(NetTransationBean netTransationBean) throws Exception {
                    // Runs on the main thread whichever thread delivered the message. The
                    // subscription is not kept, so it cannot be cancelled.
                    TransactionDispatcher.getInstance().handleIncoming(netTransationBean);
                }
            });
        }
    }

    @Override
    public Class<PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest> getMessageClass() {
        // The dispatcher decodes the payload into this class before it calls onMessage.
        return PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest.class;
    }
}
