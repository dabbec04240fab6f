package com.valvivio.framework;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * Scheme and hosts are kept apart. Full URLs join them, e.g. scheme + apiHost.
 */
public class AppUrls {
    public static String scheme = "https://";
    public static String apiHost = "api.liveapp.example";
    public static String payHost = "pay.videoapp.example";
    public static String wwwHost = "www.liveapp.example";
    public static String financeHost = "finance.liveapp.example";
    public static String funHost = "fun.liveapp.example";
    public static String appHost = "app.liveapp.example";
    /** Host of the replay (playback) API. */
    public static String playbackHost = "playback.live.example";
    /** Host of the upload service of picture private letters (PictureMessageSender). */
    public static String uploadHost = "upload.service.example";

    /** Host of a link, with ":port" when it names one (as the hosts above may); null when it has none or is malformed. */
    public static String hostOf(String link) {
        if (link == null) {
            return null;
        }
        try {
            // the query and fragment (secdata and the like) take no part and may hold characters URI refuses
            URI uri = new URI(link.split("[?#]", 2)[0]);
            return uri.getHost() == null || uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** The hosts above and the liveapp.example pages: the links that may get the member's data and a page's JS bridge. */
    public static boolean isAppHost(String link) {
        String host = hostOf(link);
        return host != null && (host.endsWith(".liveapp.example")
                || Arrays.asList(apiHost, payHost, wwwHost, financeHost, funHost, appHost, playbackHost).contains(host));
    }
}
