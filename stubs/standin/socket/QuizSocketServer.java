package standin.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
 * question, answer, prize...) and pushComment; a comment sent through the API (send_comment) is
 * pushed by the API stand-in with pushComment. A client joining or leaving a show's comment socket
 * brings its clients the show's online count (pushOnline). Pings get pongs, a close a close.
 */
public class QuizSocketServer {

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

    /** The show's online count (status "10001": its comment-socket clients) to each of them. */
    public int pushOnline(String scid) {
        return push("/comment", scid, "{\"status\":\"10001\",\"online\":" + joined("/comment", scid) + "}");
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

    private class Client extends WebSocketConnection {
        volatile String room;

        Client(Socket socket) {
            super(socket, 1 << 20);
        }

        @Override
        void onOpen() {
            clients.add(this);
        }

        @Override
        void onText(String text) {
            received.add(text);
            Matcher m = JOIN.matcher(text.trim());
            if (m.matches()) {
                room = m.group(1);
                if ("/comment".equals(path)) {
                    pushOnline(room);
                }
            }
        }

        @Override
        void onClose() {
            clients.remove(this);
            if (room != null && "/comment".equals(path)) {
                pushOnline(room);
            }
        }
    }
}
