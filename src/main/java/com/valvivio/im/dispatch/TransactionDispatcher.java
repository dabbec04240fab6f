/*
 * Tracks outgoing messages until they are acknowledged. sendWithAck sends and schedules a
 * 30-second timeout on a Handler, keyed by ack id. acknowledge cancels that timeout and records
 * the outcome, while handleIncoming stores and acknowledges messages from senders outside the
 * black set. The Handler takes no Looper argument, so it binds to the constructing thread's
 * Looper.
 */
package com.valvivio.im.dispatch;

import android.os.Handler;
import android.os.Message;

import com.valvivio.im.ImMessageManager;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.util.AckStatus;

import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

public class TransactionDispatcher {
    private static TransactionDispatcher instance;
    private Handler handler;

    public static synchronized TransactionDispatcher getInstance() {
        if (instance == null) {
            instance = new TransactionDispatcher();
        }
        return instance;
    }

    public TransactionDispatcher() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Timeouts from sendWithAck always carry arg1 1, so even an ack id of 17 takes the
                // failure branch.
                if (msg.what == 17 && msg.arg1 == 0) {
                    MsgServer.getInstance().start();
                } else {
                    // no ack arrived in time: mark the message as failed
                    PrivateChatBizProxy.updateMsgSendState(msg.what, AckStatus.FAILED);
                }
                return true;
            }
        });
    }

    public void sendWithAck(NetTransationBean bean) {
        ImMessageManager.getInstance().sendMessage(bean);
        // The ack id must parse as an int; it becomes the message's what, which is how acknowledge
        // finds and removes the timeout.
        handler.sendMessageDelayed(handler.obtainMessage(Integer.parseInt(bean.getAckId()), 1, 0), 30000L);
    }

    public void acknowledge(String ackId, boolean success) {
        if (handler != null) {
            handler.removeMessages(Integer.parseInt(ackId));
        }
        PrivateChatBizProxy.updateMsgSendState(Integer.parseInt(ackId), success ? AckStatus.SUCCESS : AckStatus.FAILED);
    }

    public void handleIncoming(NetTransationBean bean) {
        try {
            Set<Long> blackSet = PrivateChatBizProxy.getBlackSet();
            // A null black set skips the message entirely: it is neither stored nor acknowledged.
            if (blackSet != null && !blackSet.contains(Long.parseLong(bean.getFrom()))) {
                PrivateChatBizProxy.insertMsg(bean);
                // Plain concatenation: from "100", ack id "7" and time 5 give "10075".
                String ack = bean.getFrom() + bean.getAckId() + bean.getTime();
                ImMessageManager.getInstance().ackPrivateLetter(bean.getFrom(), bean.getTo(), ack);
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
