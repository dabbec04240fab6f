package com.valvivio.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The socket chat service's binder (tv.garvoza.play.service.ChatService): join a room, send on the
 * chat link, and register the room's receiver. The service runs in the app's process, so the
 * binder is always the local object.
 */
public interface IChatAidl extends IInterface {

    void setRoomId(String scid) throws RemoteException;

    void resumeChat() throws RemoteException;

    void sendStatus(String scid, int status) throws RemoteException;

    void sendChatMessage(String to, long ackID) throws RemoteException;

    void sendGift(int height, int width) throws RemoteException;

    void sendPraise(int num) throws RemoteException;

    void setReceiver(IReceiveMsgAidl receiver) throws RemoteException;

    abstract class Stub extends Binder implements IChatAidl {
        private static final String DESCRIPTOR = "com.valvivio.im.IChatAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChatAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IChatAidl) {
                return (IChatAidl) local;
            }
            throw new IllegalArgumentException("IChatAidl is served in-process only");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
