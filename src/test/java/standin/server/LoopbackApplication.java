package standin.server;

import android.content.Context;

import com.yixia.live.activity.IndexActivity;
import com.yixia.liveshow.controllers.activity.AppPushActivity;
import com.yzb.msg.server.LongLinkServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.chat.ChatStandInServer;
import standin.server.routes.PlayRoutes;
import standin.socket.MatchSocketServer;
import standin.socket.QuizSocketServer;

/**
 * The app's Application, started the way the start command starts it: the loopback stand-ins run
 * first (the API server, the IM long link, the match and quiz WebSockets, the socket chat) and the
 * app's own address settings point at them before the app's start chain reads them (so the start
 * chain's key exchange and every later request or socket reach a stand-in, never a host the code
 * names). For tests: {@code @Config(application = LoopbackApplication.class)}.
 */
public class LoopbackApplication extends com.yixia.liveshow.Application {

    private static ApiServer server;
    private static ChatStandInServer chat;

    /** Every host the app's HTTP clients (OkHttp, HttpURLConnection) asked to reach in this JVM. */
    public static final Set<String> HOSTS_REACHED = Collections.synchronizedSet(new TreeSet<String>());

    /** Records the hosts and connects directly (as the default selector does with no proxy set). */
    private static final ProxySelector RECORDER = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            HOSTS_REACHED.add(String.valueOf(uri.getHost()));
            return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    };

    /**
     * The stand-in of this test JVM, started on first use on loopback: on the port of the system
     * property standin.api.port, else on a free one.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(Integer.getInteger("standin.api.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The match WebSocket stand-in of this test JVM (IndexActivity.socketUrl), on a free port. */
    public static MatchSocketServer matchSocket() {
        return MatchSocketServer.shared();
    }

    /** The socket chat stand-in of this test JVM (the rooms' chat address), on a free port. */
    public static synchronized ChatStandInServer chat() {
        if (chat == null) {
            try {
                chat = new ChatStandInServer().start(0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return chat;
    }

    /**
     * Starts every stand-in server a job reaches, each on a free loopback port, and points the
     * app's address settings at them: the HTTP hosts (AppHosts), the match socket
     * (IndexActivity.socketUrl), the answer socket of a push of type 32
     * (AppPushActivity.answerSocketUrl) and the chat address that get_live_room_config hands to the
     * rooms; the IM long link's address is handed out by /im/accbal/access. context may be null.
     */
    public static void startStandIns(Context context) {
        AppHosts.pointAt(server(), context);
        try {
            LongLinkServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        IndexActivity.socketUrl = matchSocket().url();
        AppPushActivity.answerSocketUrl = QuizSocketServer.shared().answerUrl();
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                ((PlayRoutes) area).setChatHost("127.0.0.1:" + chat().port());
            }
        }
    }

    @Override
    public void onCreate() {
        ProxySelector.setDefault(RECORDER);
        startStandIns(this);
        super.onCreate();
    }
}
