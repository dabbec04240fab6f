package standin.server;

/**
 * A group of routes (one class per area: start/login, gifts, rooms...). Areas are listed in
 * Routes.AREAS; each registers its paths in the table.
 */
public interface RouteArea {
    void register(RouteTable table);
}
