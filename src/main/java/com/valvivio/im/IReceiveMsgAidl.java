package com.valvivio.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.valvivio.im.bean.InteractionInfo;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.RedGiftBean;
import com.valvivio.im.bean.TurnMicChatBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.gift.bean.IMGiftBean;

/**
 * What the socket chat service (tv.garvoza.play.service.ChatService) hands to the room it serves.
 * The service runs in the app's process, so the binder is always the local object.
 */
public interface IReceiveMsgAidl extends IInterface {

    void onLiveRoomInfo(LiveRoomInfoBean info) throws RemoteException;

    void onRedGift(RedGiftBean redGift) throws RemoteException;

    void onGift(IMGiftBean gift) throws RemoteException;

    void onMessage(MsgBean msg) throws RemoteException;

    /** Returns whether the room showed the leave. */
    boolean onUserLeave(UserBean user) throws RemoteException;

    /** Returns whether the room showed the enter. */
    boolean onUserEnter(UserBean user, boolean isOnly) throws RemoteException;

    void onPraises(int praises) throws RemoteException;

    void onInteraction(InteractionInfo info) throws RemoteException;

    void onTurnMicChat(TurnMicChatBean bean) throws RemoteException;

    abstract class Stub extends Binder implements IReceiveMsgAidl {
        private static final String DESCRIPTOR = "com.valvivio.im.IReceiveMsgAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveMsgAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IReceiveMsgAidl) {
                return (IReceiveMsgAidl) local;
            }
            throw new IllegalArgumentException("IReceiveMsgAidl is served in-process only");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
