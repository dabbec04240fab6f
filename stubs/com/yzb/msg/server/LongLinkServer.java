// Stand-in for the app's IM long-link server (the server side of the Mars long link), on loopback.
// Framing as in the StnLogic stand-in: 20-byte big-endian header {20, clientVersion, cmdId, seq,
// bodyLength} + body. It answers identify (cmd 2, AuthMessage.AuthRequest with a token it issued),
// heartbeats (cmd 6 with a seq), logout (cmd 3), and pushes packets (seq 0) to the sessions of a
// room or a member; cmd 4 logs a member out.
package com.yzb.msg.server;

import com.yzb.msg.bo.AuthMessage;
import com.yzb.msg.bo.LogoutInitiativelyMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class LongLinkServer {
    public static final int CLIENT_VERSION = 101;
    public static final int CMD_AUTH = 2;
    public static final int CMD_LOGOUT = 3;
    public static final int CMD_KICK = 4;
    public static final int CMD_NOOP = 6;

    private static LongLinkServer shared;

    private ServerSocket serverSocket;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every packet a client sent (identify, heartbeat, logout...), in arrival order. */
    public final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<>();

    /** The server the HTTP stand-in hands out in /im/accbal/access; started on first use. */
    public static synchronized LongLinkServer shared() throws IOException {
        if (shared == null) {
            shared = new LongLinkServer();
            shared.start(0);
        }
        return shared;
    }

    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "im-server-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** A new IM token for the member; only issued tokens pass identify. */
    public String issueToken(long memberId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, memberId);
        return token;
    }

    public boolean isTokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** Sends a push to every identified session of the room; returns how many got it. */
    public int pushToRoom(String scid, int cmdId, byte[] body) {
        int count = 0;
        for (Session s : sessions) {
            if (s.authed && scid.equals(s.scid) && s.push(cmdId, body)) {
                count++;
            }
        }
        return count;
    }

    public int pushToMember(long memberId, int cmdId, byte[] body) {
        int count = 0;
        for (Session s : sessions) {
            if (s.authed && s.memberId == memberId && s.push(cmdId, body)) {
                count++;
            }
        }
        return count;
    }

    /** Logs the member out from the server side (cmd 4) and drops the link. */
    public int kick(long memberId) {
        int count = 0;
        for (Session s : sessions) {
            if (s.authed && s.memberId == memberId) {
                s.push(CMD_KICK, new byte[0]);
                s.close();
                count++;
            }
        }
        return count;
    }

    public int sessionCount() {
        int count = 0;
        for (Session s : sessions) {
            if (s.authed) {
                count++;
            }
        }
        return count;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Session session = new Session(serverSocket.accept());
                sessions.add(session);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.serve();
                    }
                }, "im-server-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public static class Packet {
        public final int cmdId;
        public final int seq;
        public final byte[] body;
        public final String scid;

        Packet(int cmdId, int seq, byte[] body, String scid) {
            this.cmdId = cmdId;
            this.seq = seq;
            this.body = body;
            this.scid = scid;
        }
    }

    private class Session {
        private final Socket socket;
        private final DataOutputStream out;
        volatile boolean authed;
        volatile String scid = "";
        volatile long memberId = -1;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int headLength = in.readInt();
                    int version = in.readInt();
                    int cmdId = in.readInt();
                    int seq = in.readInt();
                    int bodyLength = in.readInt();
                    if (headLength < 20 || version != CLIENT_VERSION || bodyLength < 0 || bodyLength > (1 << 24)) {
                        break;
                    }
                    in.skipBytes(headLength - 20);
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    received.add(new Packet(cmdId, seq, body, scid));
                    if (!handle(cmdId, seq, body)) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        private boolean handle(int cmdId, int seq, byte[] body) throws IOException {
            if (cmdId == CMD_AUTH) {
                AuthMessage.AuthRequest auth = AuthMessage.AuthRequest.parseFrom(body);
                Long owner = tokens.get(auth.getToken());
                if (owner == null) {
                    return false;
                }
                memberId = auth.getMemberId();
                scid = auth.getScid();
                authed = true;
                write(CMD_AUTH, seq, new byte[0]);
                return true;
            }
            if (!authed) {
                return false;
            }
            if (cmdId == CMD_LOGOUT) {
                LogoutInitiativelyMessage.LogoutInitiativelyRequest logout =
                        LogoutInitiativelyMessage.LogoutInitiativelyRequest.parseFrom(body);
                write(CMD_LOGOUT, seq, new byte[0]);
                if (logout.getMemberId() == memberId) {
                    scid = "";
                }
                return true;
            }
            // heartbeats and any other request are answered with an empty body
            write(cmdId, seq, new byte[0]);
            return true;
        }

        boolean push(int cmdId, byte[] body) {
            try {
                write(cmdId, 0, body);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private void write(int cmdId, int seq, byte[] body) throws IOException {
            synchronized (out) {
                out.writeInt(20);
                out.writeInt(CLIENT_VERSION);
                out.writeInt(cmdId);
                out.writeInt(seq);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        }

        void close() {
            authed = false;
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
