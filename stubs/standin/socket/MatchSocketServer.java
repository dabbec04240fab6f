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

import standin.nativelib.StandInCrypto;

/**
 * Stand-in for the app's matchmaking / game-notice WebSocket server (the socket host IndexActivity
 * names), on loopback: a small RFC 6455 server. A client joins a room with the text
 * "joinroom(room,secdata)", whose secdata (Encrypt.getDefaultSecData) names its member; joining
 * pairs nobody. A game notice {"message":{"type_":..,"time_":..,"matchid_":N,"gameid_":..,"uuid_":""}}
 * goes to a member's connections (pushTo: GameRoutes' "found" (100) of a match, a rematch's ask
 * (102) to the asked, its answer (103 refused, 105 accepted) to its asker, a change-game choice (106,
 * 107) to the opponent; a chat's game invite names its letter's uuid in uuid_) or to a room
 * (pushToRoom). Binary frames (gzip-compressed JSON packets) are taken and kept like text
 * ones. Pings get pongs, a close gets a close.
 */
public class MatchSocketServer {

    private static final Pattern JOIN = Pattern.compile("joinroom\\(([^,]*),(.*)\\)");
    private static final Pattern MEMBER = Pattern.compile("\"memberid\":\"?(\\d+)");

    private static MatchSocketServer shared;

    private ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Every text the clients sent ("<binary n bytes>" for binary frames), in arrival order. */
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    /** The server the app is pointed at (IndexActivity.socketUrl); started on first use. */
    public static synchronized MatchSocketServer shared() {
        try {
            if (shared == null) {
                MatchSocketServer server = new MatchSocketServer();
                server.start(0);
                shared = server;
            }
            return shared;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
            if (room.equals(c.room) && c.sendText(notice(type, matchId, gameId, ""))) {
                count++;
            }
        }
        return count;
    }

    /** Sends a game notice to the member's connections; returns how many got it. */
    public int pushTo(long member, int type, int matchId, int gameId) {
        return pushTo(member, type, matchId, gameId, "");
    }

    /** The same, naming a chat's game invite (uuid_, its letter's uuid; "" for none). */
    public int pushTo(long member, int type, int matchId, int gameId, String uuid) {
        int count = 0;
        for (Client c : clients) {
            if (c.member == member && c.sendText(notice(type, matchId, gameId, uuid))) {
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

    private static String notice(int type, int matchId, int gameId, String uuid) {
        return "{\"message\":{\"type_\":" + type + ",\"time_\":" + System.currentTimeMillis() / 1000
                + ",\"matchid_\":" + matchId + ",\"gameid_\":" + gameId + ",\"uuid_\":" + new com.google.gson.JsonPrimitive(uuid) + "}}";
    }

    private class Client extends WebSocketConnection {
        volatile String room;
        volatile long member;

        Client(Socket socket) {
            super(socket, 1 << 22);
        }

        @Override
        void onOpen() {
            clients.add(this);
        }

        @Override
        void onText(String text) {
            Matcher m = JOIN.matcher(text.trim());
            if (m.matches()) {
                room = m.group(1);
                Matcher id = MEMBER.matcher(String.valueOf(StandInCrypto.readPayload(m.group(2))));
                member = id.find() ? Long.parseLong(id.group(1)) : 0;
            }
            // kept once joined, so a test that takes the join finds the member in the room
            received.add(text);
        }

        @Override
        void onBinary(byte[] payload) {
            received.add("<binary " + payload.length + " bytes>");
        }

        @Override
        void onClose() {
            clients.remove(this);
        }
    }
}
