/*
 * Acknowledges a sent private-chat message when the reply carries command 2800100 and result
 * 10000, passing the reply's ack id to TransactionDispatcher on the main thread. Any other command
 * or result is dropped and no callback is made.
 */
package com.valvivio.im.handler;

import com.valvivio.im.bean.MarsResponseBean;
import com.valvivio.im.bean.PrivateChatResponseBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.TransactionDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class PrivateChatResponseHandler implements LongLinkDispatcher.CmdListener<PrivateChatResponseBean> {
    @Override
    public void onMessage(int cmdId, PrivateChatResponseBean response) {
        if (cmdId == 2800100) {
            int result = response.getResult();
            if (result == 10000) {
                io.reactivex.Observable.just(response.getAckId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String aString) throws Exception {
                        // The ack id arrives as a String and is passed on unchanged; the flag is
                        // always true because only result 10000 reaches this point.
                        TransactionDispatcher.getInstance().acknowledge(aString, true);
                    }
                });
            }
        }
    }

    @Override
    public Class getMessageClass() {
        return MarsResponseBean.class;
    }
}
