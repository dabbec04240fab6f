package standin.server;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app's Application, started the way the start command starts it: the loopback API stand-in
 * runs first and the app's own host settings point at it before the app's start chain reads them
 * (so the start chain's key exchange and every later request reach the stand-in, never a host the
 * code names). For tests: {@code @Config(application = LoopbackApplication.class)}.
 */
public class LoopbackApplication extends com.yixia.liveshow.Application {

    private static ApiServer server;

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

    @Override
    public void onCreate() {
        ProxySelector.setDefault(RECORDER);
        AppHosts.pointAt(server(), this);
        super.onCreate();
    }
}
