package standin.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's matchmaking / game-notice WebSocket server (the socket host IndexActivity
 * names), on loopback: a small RFC 6455 server. A client joins a room with the text
 * "joinroom(room,secdata)"; every two clients waiting in the same room are matched and both get the
 * notice {"message":{"type_":100,"time_":..,"matchid_":N,"gameid_":0,"uuid_":".."}}. Notices of
 * other types can be pushed to a room (pushToRoom); binary frames (gzip-compressed JSON packets)
 * are taken and kept like text ones. Pings get pongs, a close gets a close.
 */
public class MatchSocketServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern JOIN = Pattern.compile("joinroom\\(([^,]*),(.*)\\)");

    private ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger matchIds = new AtomicInteger(1000);
    /** Every text the clients sent ("<binary n bytes>" for binary frames), in arrival order. */
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Client client = new Client(serverSocket.accept());
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.serve();
                            }
                        }, "match-socket-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "match-socket-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    /** The address to give the client, e.g. "ws://127.0.0.1:4567". */
    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) {
            c.close();
        }
    }

    /** Sends a game notice {"message":{"type_":type,...}} to everyone in the room; returns how many got it. */
    public int pushToRoom(String room, int type, int matchId, int gameId) {
        int count = 0;
        for (Client c : clients) {
            if (room.equals(c.room) && c.sendText(notice(type, matchId, gameId))) {
                count++;
            }
        }
        return count;
    }

    /** Logs everyone in the room out from the server side (cmdId 4). */
    public int logoutRoom(String room) {
        int count = 0;
        for (Client c : clients) {
            if (room.equals(c.room) && c.sendText("{\"cmdId\":4}")) {
                count++;
            }
        }
        return count;
    }

    private static String notice(int type, int matchId, int gameId) {
        return "{\"message\":{\"type_\":" + type + ",\"time_\":" + System.currentTimeMillis() / 1000
                + ",\"matchid_\":" + matchId + ",\"gameid_\":" + gameId + ",\"uuid_\":\"" + java.util.UUID.randomUUID() + "\"}}";
    }

    /** Pairs the clients waiting in the room: each pair gets a new match id. */
    private synchronized void match(String room) {
        List<Client> waiting = new ArrayList<>();
        for (Client c : clients) {
            if (room.equals(c.room) && c.matchId == 0) {
                waiting.add(c);
            }
        }
        for (int i = 0; i + 1 < waiting.size(); i += 2) {
            int id = matchIds.incrementAndGet();
            for (Client c : waiting.subList(i, i + 2)) {
                c.matchId = id;
                c.sendText(notice(100, id, 0));
            }
        }
    }

    private class Client {
        private final Socket socket;
        private OutputStream out;
        volatile String room;
        volatile int matchId;

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    close();
                    return;
                }
                clients.add(this);
                DataInputStream data = new DataInputStream(in);
                while (true) {
                    int b0 = data.readUnsignedByte();
                    int b1 = data.readUnsignedByte();
                    int opcode = b0 & 0x0f;
                    long length = b1 & 0x7f;
                    if (length == 126) {
                        length = data.readUnsignedShort();
                    } else if (length == 127) {
                        length = data.readLong();
                    }
                    if (length > (1 << 22)) {
                        break;
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        data.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    data.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    if (opcode == 8) {
                        send(8, payload);
                        break;
                    } else if (opcode == 9) {
                        send(10, payload);
                    } else if (opcode == 1) {
                        onText(new String(payload, StandardCharsets.UTF_8));
                    } else if (opcode == 2) {
                        received.add("<binary " + payload.length + " bytes>");
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        private void onText(String text) {
            received.add(text);
            Matcher m = JOIN.matcher(text.trim());
            if (m.matches()) {
                room = m.group(1);
                matchId = 0;
                match(room);
            }
        }

        private boolean handshake(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
                if (n > 16384) {
                    return false;
                }
            }
            String key = null;
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (key == null) {
                return false;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            } catch (java.security.NoSuchAlgorithmException e) {
                return false;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return true;
        }

        boolean sendText(String text) {
            try {
                send(1, text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private void send(int opcode, byte[] payload) throws IOException {
            synchronized (this) {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xff);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                    }
                }
                out.write(payload);
                out.flush();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
