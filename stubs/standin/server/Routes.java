package standin.server;

import java.util.Arrays;
import java.util.List;

import standin.server.routes.AccountRoutes;
import standin.server.routes.GameRoutes;
import standin.server.routes.GiftRoutes;
import standin.server.routes.ImRoutes;
import standin.server.routes.PlayRoutes;
import standin.server.routes.StartRoutes;

/**
 * The route areas of the API stand-in, one class per area (standin.server.routes). A part adds its
 * routes by writing its own area class and adding one line here.
 */
public final class Routes {

    public static final List<RouteArea> AREAS = Arrays.<RouteArea>asList(
            new StartRoutes(),
            new AccountRoutes(),
            new ImRoutes(),
            new GiftRoutes(),
            new GameRoutes(),
            new PlayRoutes()
    );

    private Routes() {
    }
}
