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
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the live quiz's two WebSocket servers, on loopback (a small RFC 6455 server): the
 * answer socket (path /answer) that carries the quiz messages of a show and the comment socket
 * (path /comment) that carries the room's comments and online count. A client joins a show with the
 * text "joinroom(scid,secdata)". The show's host side pushes with pushQuiz (a quiz message JSON:
 * question, answer, prize...) and pushComment / pushOnline; a comment sent through the API
 * (send_comment) is pushed by the API stand-in with pushComment. Pings get pongs, a close a close.
 */
public class QuizSocketServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern JOIN = Pattern.compile("joinroom\\(([^,]*),(.*)\\)");
    private static QuizSocketServer shared;

    private ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Every text the clients sent, in arrival order. */
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    /** The one server of this process, started on first use. */
    public static synchronized QuizSocketServer shared() {
        if (shared == null) {
            QuizSocketServer server = new QuizSocketServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shared = server;
        }
        return shared;
    }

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
                        }, "quiz-socket-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "quiz-socket-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public String answerUrl() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/answer";
    }

    public String commentUrl() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/comment";
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Client c : clients) {
            c.close();
        }
    }

    /** Clients of the show on the given path ("/answer" or "/comment") that have joined. */
    public int joined(String path, String scid) {
        int n = 0;
        for (Client c : clients) {
            if (path.equals(c.path) && scid.equals(c.room)) {
                n++;
            }
        }
        return n;
    }

    /** A quiz message to every answer-socket client of the show; the count reached. */
    public int pushQuiz(String scid, String json) {
        return push("/answer", scid, json);
    }

    /** A comment (status "10000") to every comment-socket client of the show. */
    public int pushComment(String scid, String nickname, String content) {
        return push("/comment", scid, "{\"status\":\"10000\",\"nickname\":" + quote(nickname)
                + ",\"content\":" + quote(content) + ",\"preffixColor\":\"#FFC107\",\"messageColor\":\"#FFFFFF\"}");
    }

    /** The online count (status "10001") to every comment-socket client of the show. */
    public int pushOnline(String scid, long online) {
        return push("/comment", scid, "{\"status\":\"10001\",\"online\":" + online + "}");
    }

    private int push(String path, String scid, String text) {
        int n = 0;
        for (Client c : clients) {
            if (path.equals(c.path) && scid.equals(c.room) && c.sendText(text)) {
                n++;
            }
        }
        return n;
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private class Client {
        private final Socket socket;
        private OutputStream out;
        volatile String path;
        volatile String room;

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
                    if (length > (1 << 20)) {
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
                        String text = new String(payload, StandardCharsets.UTF_8);
                        received.add(text);
                        Matcher m = JOIN.matcher(text.trim());
                        if (m.matches()) {
                            room = m.group(1);
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            close();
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
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length < 2) {
                return false;
            }
            String target = requestLine[1];
            int q = target.indexOf('?');
            path = q >= 0 ? target.substring(0, q) : target;
            String key = null;
            for (String line : lines) {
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
