// Stand-in for Tencent Mars' StnLogic (the native long-link transport). The native library can't
// load here, so this is a small Java TCP client. Framing of every packet, both ways: a 20-byte
// big-endian header {headLength=20, clientVersion, cmdId, seq, bodyLength} and then the body.
// A task's answer echoes its seq; a push has seq 0. The identify packet goes first after connecting,
// and a noop (heartbeat) packet goes every noopIntervalMs. Connect states reported through
// ICallBack.reportConnectInfo: 3 connecting, 4 connected, 2 failed.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEVER = 2;
    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;

    public static final int LONGLINK_FAILED = 2;
    public static final int LONGLINK_CONNECTING = 3;
    public static final int LONGLINK_CONNECTED = 4;

    /** errType given to onTaskEnd: 0 done, 1 not sent (local), 2 link lost, 3 server refused. */
    public static final int ERR_TYPE_OK = 0;
    public static final int ERR_TYPE_LOCAL = 1;
    public static final int ERR_TYPE_NETWORK = 2;
    public static final int ERR_TYPE_SERVER = 3;

    public static final int HEADER_LENGTH = 20;
    public static final int NOOP_CMD_ID = 6;

    /** Settings: how often a heartbeat goes out, and how long to wait before connecting again. */
    public static volatile long noopIntervalMs = 30000;
    public static volatile long reconnectDelayMs = 3000;

    private static final AtomicInteger seqGenerator = new AtomicInteger(1);
    private static final Object lock = new Object();
    private static ICallBack callBack;
    private static int clientVersion;
    private static String host = "";
    private static int[] ports = new int[]{0};
    private static String[] backupIps = new String[0];
    private static Link link;
    private static final Map<Integer, Task> pending = new LinkedHashMap<>();
    private static final Map<Integer, Task> waiting = new ConcurrentHashMap<>();

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static void setClientVersion(int version) {
        clientVersion = version;
    }

    public static void setLonglinkSvrAddr(String svrHost, int[] svrPorts) {
        synchronized (lock) {
            host = svrHost == null ? "" : svrHost;
            ports = svrPorts == null || svrPorts.length == 0 ? new int[]{0} : svrPorts;
        }
    }

    public static void setBackupIPs(String svrHost, String[] ips) {
        synchronized (lock) {
            backupIps = ips == null ? new String[0] : ips;
        }
    }

    /** Starts connecting unless a link is already up or on its way, or no address is set. */
    public static void makesureLongLinkConnected() {
        synchronized (lock) {
            if (host.isEmpty() || ports[0] <= 0 || callBack == null) {
                return;
            }
            if (link != null && !link.closed) {
                return;
            }
            link = new Link();
            Thread thread = new Thread(link, "stn-longlink");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static void startTask(Task task) {
        Link current;
        synchronized (lock) {
            current = link;
            if (current == null || !current.ready) {
                pending.put(task.taskID, task);
                current = null;
            }
        }
        if (current != null) {
            current.send(task);
        } else {
            makesureLongLinkConnected();
        }
    }

    public static void clearTask() {
        synchronized (lock) {
            pending.clear();
            waiting.clear();
        }
    }

    /** Closes the link; it is not opened again until makesureLongLinkConnected is called. */
    public static void reset() {
        Link old;
        synchronized (lock) {
            old = link;
            link = null;
        }
        if (old != null) {
            old.close();
        }
    }

    public static boolean isConnected() {
        Link current = link;
        return current != null && current.ready;
    }

    private static int portFor(String ip) {
        for (int i = 0; i < backupIps.length && i < ports.length; i++) {
            if (backupIps[i].equals(ip)) {
                return ports[i];
            }
        }
        return ports[0];
    }

    private static class Link implements Runnable {
        volatile boolean closed;
        volatile boolean ready;
        private Socket socket;
        private DataOutputStream out;
        private final List<Integer> noopSeqs = new ArrayList<>();
        private Thread heartbeat;

        @Override
        public void run() {
            while (!closed) {
                callBack.reportConnectInfo(0, LONGLINK_CONNECTING);
                try {
                    String target;
                    int port;
                    synchronized (lock) {
                        String[] ips = callBack.onNewDns(host);
                        target = ips != null && ips.length > 0 ? ips[0] : host;
                        port = portFor(target);
                    }
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(target, port), 5000);
                    out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    identify(in);
                    ready = true;
                    callBack.reportConnectInfo(0, LONGLINK_CONNECTED);
                    startHeartbeat();
                    flushPending();
                    while (!closed) {
                        readFrame(in);
                    }
                } catch (IOException e) {
                    // the link is down: fall through and try again
                }
                boolean wasUp = ready;
                ready = false;
                closeSocket();
                failWaiting();
                if (closed) {
                    break;
                }
                callBack.reportConnectInfo(wasUp ? 0 : -1, LONGLINK_FAILED);
                try {
                    Thread.sleep(reconnectDelayMs);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        private void identify(DataInputStream in) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ByteArrayOutputStream hash = new ByteArrayOutputStream();
            int[] cmd = new int[1];
            if (callBack.getLongLinkIdentifyCheckBuffer(body, hash, cmd) != ECHECK_NOW) {
                return;
            }
            int seq = seqGenerator.getAndIncrement();
            write(cmd[0], seq, body.toByteArray());
            while (!closed) {
                int[] head = new int[2];
                byte[] data = readPacket(in, head);
                if (head[1] == seq) {
                    if (!callBack.onLongLinkIdentifyResp(data, hash.toByteArray())) {
                        throw new IOException("identify refused");
                    }
                    return;
                }
                if (head[1] == 0) {
                    callBack.onPush(head[0], data);
                }
            }
        }

        private void readFrame(DataInputStream in) throws IOException {
            int[] head = new int[2];
            byte[] data = readPacket(in, head);
            int cmdId = head[0];
            int seq = head[1];
            if (seq == 0) {
                callBack.onPush(cmdId, data);
                return;
            }
            synchronized (noopSeqs) {
                if (noopSeqs.remove(Integer.valueOf(seq))) {
                    return;
                }
            }
            Task task = waiting.remove(seq);
            if (task != null) {
                int[] errCode = new int[1];
                int handled = callBack.buf2Resp(task.taskID, task.userContext, data, errCode, task.channelSelect);
                callBack.onTaskEnd(task.taskID, task.userContext,
                        handled == RESP_FAIL_HANDLE_NORMAL ? ERR_TYPE_OK : ERR_TYPE_SERVER, handled);
            }
        }

        private byte[] readPacket(DataInputStream in, int[] head) throws IOException {
            int headLength = in.readInt();
            in.readInt(); // the server's version
            head[0] = in.readInt();
            head[1] = in.readInt();
            int bodyLength = in.readInt();
            if (headLength < HEADER_LENGTH || bodyLength < 0 || bodyLength > (1 << 24)) {
                throw new IOException("bad packet header");
            }
            in.skipBytes(headLength - HEADER_LENGTH);
            byte[] data = new byte[bodyLength];
            in.readFully(data);
            return data;
        }

        void write(int cmdId, int seq, byte[] body) throws IOException {
            DataOutputStream o = out;
            if (o == null) {
                throw new IOException("not connected");
            }
            synchronized (o) {
                o.writeInt(HEADER_LENGTH);
                o.writeInt(clientVersion);
                o.writeInt(cmdId);
                o.writeInt(seq);
                o.writeInt(body.length);
                o.write(body);
                o.flush();
            }
        }

        void send(Task task) {
            if (task.needAuthed && !callBack.makesureAuthed()) {
                callBack.onTaskEnd(task.taskID, task.userContext, ERR_TYPE_LOCAL, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int[] errCode = new int[1];
            if (!callBack.req2Buf(task.taskID, task.userContext, body, errCode, task.channelSelect)) {
                callBack.onTaskEnd(task.taskID, task.userContext, ERR_TYPE_LOCAL, errCode[0]);
                return;
            }
            if (!task.sendOnly) {
                waiting.put(task.taskID, task);
            }
            try {
                write(task.cmdID, task.taskID, body.toByteArray());
            } catch (IOException e) {
                waiting.remove(task.taskID);
                callBack.onTaskEnd(task.taskID, task.userContext, ERR_TYPE_NETWORK, -1);
                return;
            }
            if (task.sendOnly) {
                callBack.onTaskEnd(task.taskID, task.userContext, ERR_TYPE_OK, 0);
            }
        }

        private void flushPending() {
            List<Task> tasks;
            synchronized (lock) {
                tasks = new ArrayList<>(pending.values());
                pending.clear();
            }
            for (Task task : tasks) {
                send(task);
            }
        }

        private void failWaiting() {
            List<Task> tasks = new ArrayList<>(waiting.values());
            waiting.clear();
            for (Task task : tasks) {
                if (task.retryCount > 0) {
                    task.retryCount--;
                    synchronized (lock) {
                        pending.put(task.taskID, task);
                    }
                } else {
                    callBack.onTaskEnd(task.taskID, task.userContext, ERR_TYPE_NETWORK, -1);
                }
            }
        }

        private void startHeartbeat() {
            heartbeat = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ready && !closed) {
                        try {
                            Thread.sleep(noopIntervalMs);
                            if (!ready || closed) {
                                return;
                            }
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            callBack.getLongLinkNoopBuffer(body, new ByteArrayOutputStream(), new int[1]);
                            int seq = seqGenerator.getAndIncrement();
                            synchronized (noopSeqs) {
                                noopSeqs.add(seq);
                            }
                            write(NOOP_CMD_ID, seq, body.toByteArray());
                        } catch (InterruptedException e) {
                            return;
                        } catch (IOException e) {
                            closeSocket();
                            return;
                        }
                    }
                }
            }, "stn-noop");
            heartbeat.setDaemon(true);
            heartbeat.start();
        }

        void close() {
            closed = true;
            ready = false;
            closeSocket();
        }

        private void closeSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            if (heartbeat != null) {
                heartbeat.interrupt();
            }
        }
    }

    public static class Task {
        public int taskID;
        public int cmdID;
        public int channelSelect;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly;
        public boolean needAuthed;
        public boolean limitFlow;
        public boolean limitFrequency;
        public boolean networkStatusSensitive;
        public int retryCount;
        public Object userContext;

        public Task(int channelSelect, int cmdId, String cgi, ArrayList<String> shortLinkHostList) {
            this.taskID = seqGenerator.getAndIncrement();
            this.channelSelect = channelSelect;
            this.cmdID = cmdId;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        int getLongLinkNoopBuffer(ByteArrayOutputStream buffer, ByteArrayOutputStream hashCodeBuffer, int[] longLinkNoopInterval);

        boolean onLongLinkIdentifyResp(byte[] respBuffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskProfile);
    }
}
