/*
 * Receives pushed command frames as a PushCallback and routes each one to the listeners registered
 * for its command id. onPush takes a snapshot of the listener list under the lock and decodes the
 * payload into each listener's declared message class, reusing the previous decode when the class
 * repeats. It then hands every onMessage call to ImExecutor, and listeners declaring no class get
 * the raw bytes. onHeartBeat writes a heartbeat request into the stream it is given. The static
 * helpers decode protobuf messages through their parseFrom method, or a MarsResponseBean through
 * Java serialization limited by a class-name check.
 */
package com.valvivio.im.dispatch;

import android.util.SparseArray;

import com.yixia.mars.HeartbeatProfile;
import com.yixia.mars.push.PushCallback;
import com.valvivio.im.MsgServer;
import com.valvivio.im.bean.MarsResponseBean;
import com.valvivio.im.util.thread.ImExecutor;
import com.valvivio.im.util.thread.SafeRunnable;
import com.yzb.msg.bo.HeartBeatMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil;

public class LongLinkDispatcher implements PushCallback {
    private static LongLinkDispatcher instance;
    /**
     * Keyed by command id; each list keeps registration order, which is the order onPush visits
     * listeners.
     */
    private SparseArray<List<CmdListener>> listeners = new SparseArray<>();

    public static synchronized LongLinkDispatcher getInstance() {
        if (instance == null) {
            instance = new LongLinkDispatcher();
        }
        return instance;
    }

    private LongLinkDispatcher() {
    }

    public synchronized void addListeners(int[] cmdIds, CmdListener listener) {
        if (cmdIds == null || cmdIds.length <= 0) {
            return;
        }
        for (int cmdId : cmdIds) {
            addListener(cmdId, listener);
        }
    }

    public synchronized void addListener(int cmdId, CmdListener listener) {
        List<CmdListener> cmdListeners = listeners.get(cmdId);
        if (cmdListeners == null) {
            cmdListeners = new ArrayList<>();
            this.listeners.put(cmdId, cmdListeners);
        }
        // contains uses equals, so a listener is held once per command id however often it is
        // registered.
        if (!cmdListeners.contains(listener)) {
            cmdListeners.add(listener);
        }
    }

    public synchronized void removeListeners(int[] cmdIds, CmdListener listener) {
        if (cmdIds == null || cmdIds.length <= 0) {
            return;
        }
        for (int cmdId : cmdIds) {
            removeListener(cmdId, listener);
        }
    }

    public synchronized void removeListener(int cmdId, CmdListener listener) {
        List<CmdListener> cmdListeners = listeners.get(cmdId);
        if (cmdListeners != null) {
            // Removes one matching entry, and drops the id once its list is empty, so a later get
            // returns null.
            cmdListeners.remove(listener);
            if (cmdListeners.size() < 1) {
                listeners.remove(cmdId);
            }
        }
    }

    @Override
    public void onPush(final int cmdId, final byte[] data) {
        LogUtil.log("DevUser", "☆===* 收 == 到 == 了 == 新 == 消息 *===☆");
        LogUtil.log("DevUser", "cmdID:" + cmdId);
        final List<CmdListener> list;
        synchronized (this) {
            List<CmdListener> registered = listeners.get(cmdId);
            // Copying under the lock lets other threads register or remove listeners while this
            // frame is being delivered.
            list = registered == null ? null : new ArrayList<>(registered);
        }
        if (list != null && list.size() >= 1) {
            LogUtil.log("DevUser", "listener_size=" + list.size());
            int i = 0;
            // Only the latest decode is remembered. For listeners declaring classes X, X, Y, X,
            // the payload is parsed three times: for the first X, for Y, and for the last X.
            Object lastDecoded = null;
            boolean dataLogged = false;
            for (final CmdListener listener : list) {
                Class<?> messageClazz = list.get(i).getMessageClass();
                Object decoded;
                if (messageClazz != null) {
                    // reuse the previously decoded message when the class matches
                    if (lastDecoded != null && lastDecoded.getClass().equals(messageClazz)) {
                        // Matching is on the exact runtime class, and listeners that share a
                        // decode receive the very same object.
                        decoded = lastDecoded;
                        ImExecutor.execute(new SafeRunnable() {
                            @Override
                            public void doWork() {
                                LogUtil.log("DevUser", "LongLinkMsgListener.onPush 1 listener=" + listener);
                                listener.onMessage(cmdId, decoded);
                            }
                        });
                    } else {
                        // decodeMessage gives null on failure, and that null becomes lastDecoded
                        // and is still delivered. The next listener of the same class therefore
                        // parses again.
                        decoded = decodeMessage(data, messageClazz);
                        ImExecutor.execute(new SafeRunnable() {
                            @Override
                            public void doWork() {
                                LogUtil.log("DevUser", "LongLinkMsgListener.onPush 2 listener=" + listener);
                                listener.onMessage(cmdId, decoded);
                            }
                        });
                        lastDecoded = decoded;
                    }
                    // Logs the decoded payload once per frame, after the first listener that
                    // declares a message class.
                    if (!dataLogged) {
                        dataLogged = true;
                        LogUtil.log("DevUser", "LongLinkMsgListener.onPush data=" + lastDecoded);
                    }
                } else {
                    ImExecutor.execute(new SafeRunnable() {
                        @Override
                        public void doWork() {
                            LogUtil.log("DevUser", "LongLinkMsgListener.onPush 3 listener=" + listener);
                            // Raw listeners receive the original array itself, not a copy.
                            listener.onMessage(cmdId, data);
                        }
                    });
                }
                i++;
            }
        } else {
            LogUtil.log("DevUser", "cmdID 未注册");
        }
    }

    @Override
    public void onHeartBeat(ByteArrayOutputStream baos, HeartbeatProfile profile) {
        LogUtil.log("DevUser", "heartBeat profile=" + profile);
        // Token from the profile, scid from MsgServer's session id, member id from MemberBean; an
        // exception before the write is printed and leaves baos untouched.
        try {
            HeartBeatMessage.HeartBeatRequest.Builder builder = HeartBeatMessage.HeartBeatRequest.newBuilder();
            builder.setToken(profile.getImToken());
            builder.setScid(MsgServer.getInstance().getSessionId());
            builder.setMemberId(MemberBean.getInstance().getId());
            HeartBeatMessage.HeartBeatRequest request = builder.build();
            baos.write(request.toByteArray());
            LogUtil.log("DevUser", "heartBeat req="+request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> T decodeMessage(byte[] data, Class<T> messageClazz) {
        T message = null;
        if (data != null) {
            try {
                // MarsResponseBean is the only class read through Java serialization; any other
                // class must offer a static parseFrom(byte[]), as protobuf-generated messages do.
                if (messageClazz.equals(MarsResponseBean.class)) {
                    message = (T) readExpectedObject(data, messageClazz);
                } else {
                    // parseFrom is static, so invoke ignores the "" receiver. The (T) cast is
                    // unchecked, and any exception yields null.
                    message = (T) messageClazz.getMethod("parseFrom", byte[].class).invoke("", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    private static Object readExpectedObject(byte[] byteArray, final Class<?> expectedClass) {
        Object object = null;
        try {
            // resolveClass runs for every class descriptor in the stream, so a name outside the
            // accepted set stops reading with InvalidClassException before that class is loaded.
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAcceptedClass(desc.getName(), expectedClass)) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            object = objectInputStream.readObject();
            objectInputStream.close();
            // A stream that decodes to some other accepted type, such as a java.util.List, is
            // discarded as null.
            if (!expectedClass.isInstance(object)) {
                object = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    private static boolean isAcceptedClass(String name, Class<?> expectedClass) {
        String type = name;
        // Strips array markers: "[[Ljava.lang.String;" becomes "Ljava.lang.String;", then
        // "java.lang.String", which passes. A single letter left over, as from "[I", is a
        // primitive array and is accepted.
        while (type.startsWith("[")) {
            type = type.substring(1);
        }
        if (type.length() == 1) {
            return true;
        }
        if (type.startsWith("L") && type.endsWith(";")) {
            type = type.substring(1, type.length() - 1);
        }
        String expectedName = expectedClass.getName();
        int dot = expectedName.lastIndexOf('.');
        // Everything through the last dot, e.g. "com.valvivio.im.bean." for MarsResponseBean, so
        // any name starting with it passes. A default-package class gets "", which the isEmpty
        // test keeps from matching everything.
        String expectedPackage = dot > 0 ? expectedName.substring(0, dot + 1) : "";
        return type.equals(expectedName)
                || (!expectedPackage.isEmpty() && type.startsWith(expectedPackage))
                || type.startsWith("java.lang.")
                || type.startsWith("java.util.");
    }

    public static Object deserialize(byte[] byteArray) {
        Object object = null;
        if (byteArray != null) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                object = objectInputStream.readObject();
                byteArrayInputStream.close();
                objectInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Null input, or a failure such as a non-Serializable object, returns null.
     */
    public static byte[] serialize(Object object) {
        byte[] bytes = null;
        if (object != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                bytes = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                objectOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * getMessageClass tells onPush what to decode the payload into; null means the listener
     * receives the raw byte[].
     */
    public interface CmdListener<T> {
        void onMessage(int cmdId, T message);

        Class<T> getMessageClass();
    }

    public abstract static class RawCmdListener implements CmdListener<byte[]> {
        @Override
        public Class getMessageClass() {
            return null;
        }
    }
}
