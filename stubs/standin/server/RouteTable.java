package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Path -> route. Paths are matched exactly; a path ending in "/*" matches everything below it. */
public class RouteTable {

    public static final class Route {
        public final String path;
        public final Stack stack;
        /** SDK routes of @ApiEndpoint requests: unsigned calls get 100401 (re-key and resend). */
        public final boolean signed;
        public final Handler handler;

        Route(String path, Stack stack, boolean signed, Handler handler) {
            this.path = path;
            this.stack = stack;
            this.signed = signed;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** A path that two client stacks call: its route on the stack registered second. */
    private final Map<String, Route> otherStack = new LinkedHashMap<>();
    private final Map<String, String> areaOf = new LinkedHashMap<>();
    private String area = "";

    /** The area whose routes are being registered (named in a duplicate-route error). */
    void registering(RouteArea routeArea) {
        area = routeArea.getClass().getSimpleName();
    }

    /** A route of the legacy stack (JsonApiRequest and other ApiRequest subclasses). */
    public RouteTable legacy(String path, Handler handler) {
        return add(new Route(path, Stack.LEGACY, false, handler));
    }

    /** A route of the new stack reached by EncryptedRequest / BaseRequest subclasses. */
    public RouteTable sdk(String path, Handler handler) {
        return add(new Route(path, Stack.SDK, false, handler));
    }

    /** A route of the new stack reached by an @ApiEndpoint request: it must be signed. */
    public RouteTable signed(String path, Handler handler) {
        return add(new Route(path, Stack.SDK, true, handler));
    }

    /** A route without request checks and with a plain reply. */
    public RouteTable raw(String path, Handler handler) {
        return add(new Route(path, Stack.RAW, false, handler));
    }

    public synchronized RouteTable add(Route route) {
        Route had = routes.get(route.path);
        if (had != null && had.stack != route.stack && had.stack != Stack.RAW && route.stack != Stack.RAW
                && !otherStack.containsKey(route.path)) {
            otherStack.put(route.path, route);
            return this;
        }
        if (had != null) {
            throw new IllegalStateException("route registered twice: " + route.path + " (by "
                    + areaOf.get(route.path) + " and " + area + ")");
        }
        routes.put(route.path, route);
        areaOf.put(route.path, area);
        return this;
    }

    public synchronized Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        Route best = null;
        for (Route candidate : routes.values()) {
            if (candidate.path.endsWith("/*")
                    && path.startsWith(candidate.path.substring(0, candidate.path.length() - 1))
                    && (best == null || candidate.path.length() > best.path.length())) {
                best = candidate;  // the most specific wildcard wins
            }
        }
        return best;
    }

    /** The route of an exact path on the stack other than find()'s, or null. */
    public synchronized Route onOtherStack(String path) {
        return otherStack.get(path);
    }

    public synchronized int size() {
        return routes.size();
    }
}
