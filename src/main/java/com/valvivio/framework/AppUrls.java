package com.valvivio.framework;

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
}
