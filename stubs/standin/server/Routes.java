package standin.server;

import java.util.Arrays;
import java.util.List;

import standin.server.routes.AccRoutes;
import standin.server.routes.AccountRoutes;
import standin.server.routes.BaseRoutes;
import standin.server.routes.GameRoutes;
import standin.server.routes.LiveRoutes;
import standin.server.routes.GiftRoutes;
import standin.server.routes.ImRoutes;
import standin.server.routes.PlayChatRoutes;
import standin.server.routes.PlayRoutes;
import standin.server.routes.SenseArRoutes;
import standin.server.routes.ChatRoutes;
import standin.server.routes.ShellRoutes;
import standin.server.routes.AdSdkRoutes;
import standin.server.routes.StartRoutes;
import standin.server.routes.QuizRoutes;

/**
 * The route areas of the API stand-in, one class per area (standin.server.routes). A part adds its
 * routes by writing its own area class and adding one line here.
 */
public final class Routes {

    public static final List<RouteArea> AREAS = Arrays.<RouteArea>asList(
            new StartRoutes(),
            new BaseRoutes(),
            new AccountRoutes(),
            new AccRoutes(),
            new ImRoutes(),
            new GiftRoutes(),
            new GameRoutes(),
            new LiveRoutes(),
            new PlayRoutes(),
            new PlayChatRoutes(),
            new SenseArRoutes(),
            new AdSdkRoutes(),
            new ShellRoutes(),
            new ChatRoutes(),
            new QuizRoutes()
    );

    private Routes() {
    }
}
