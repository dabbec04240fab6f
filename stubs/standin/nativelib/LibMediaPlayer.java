package standin.nativelib;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the missing native player libraries "yiffmpeg" and "YXLiveMediaClientPlayer"
 * (behind tv.garvoza.live.media.LivePlayer and StandardPlayer). No stream is fetched or decoded
 * and nothing is drawn: each handle keeps the settings the app feeds in, and starting a URL calls
 * the player object back the way the native side does (its private onEvent / audio / video
 * methods): working state 0 (connected) and 1 (started) in group 102, then event 1204 with the
 * video size "640x360" and event 1205 (first frame) in group 101; in custom render mode one
 * frame as a texture (name 1) with the SEI set in {@link #sei}, else with media data put out one
 * blank RGBA frame. Stopping reports state 9.
 */
public final class LibMediaPlayer {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    /** The state of one native player handle. */
    public static final class Handle {
        public final Object player;
        public final Object decoder;
        public final boolean hardDecode;
        public String url;
        public boolean playing;
        public boolean paused;
        public boolean audio = true;
        public boolean video = true;
        public boolean mediaDataPutOut;
        public boolean renderMode;
        public boolean removeLogo;
        public boolean customRender;
        public boolean horizontal;
        public int renderedPictures;
        public String appInfo;
        public int bufferTime;
        public int maxBufferTime;
        public int leftVolume = 100;
        public int rightVolume = 100;
        public int logLevel;
        public long positionMs;
        public String decryptKey;
        public Object surface;

        Handle(Object player, Object decoder, boolean hardDecode) {
            this.player = player;
            this.decoder = decoder;
            this.hardDecode = hardDecode;
        }
    }

    /** The SEI payload the stand-in stream carries with its frame (null: none). */
    public static volatile byte[] sei;

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Handle> HANDLES = new ConcurrentHashMap<>();

    private LibMediaPlayer() {
    }

    public static void load() {
        // nothing to load: the stand-in is plain Java
    }

    public static Handle handle(long h) {
        return HANDLES.get(h);
    }

    public static long init(Object player, Object decoder, boolean hardDecode) {
        long h = NEXT.getAndIncrement();
        HANDLES.put(h, new Handle(player, decoder, hardDecode));
        return h;
    }

    public static long unInit(long h) {
        HANDLES.remove(h);
        return 0;
    }

    public static int startPlay(String url, long h) {
        Handle p = HANDLES.get(h);
        if (p == null || url == null || url.isEmpty()) {
            return -1;
        }
        p.url = url;
        p.playing = true;
        p.paused = false;
        call(p.player, "onEvent", 102, 0, "connected");
        call(p.player, "onEvent", 102, 1, "start play");
        if (p.video) {
            call(p.player, "onEvent", 101, 1204, WIDTH + "x" + HEIGHT);
            // the first frame (the rooms' players report it as 1205)
            call(p.player, "onEvent", 101, 1205, "first frame");
        }
        if (p.audio) {
            call(p.player, "onPlayerAudioInfoCallback", 44100, 2);
        }
        if (p.customRender && p.video) {
            // custom render mode: the frame comes as a texture (name 1) with the stream's SEI
            call(p.player, "onPlayerVideoTexCallback", 1, WIDTH, HEIGHT, sei, 0);
        } else if (p.mediaDataPutOut && p.video) {
            byte[] frame = new byte[16 * 16 * 4];
            call(p.player, "onPlayerVideoTexCallback", 16, 16, 16, frame, frame.length);
        }
        return 0;
    }

    public static int updatePlayUrl(String url, long h) {
        Handle p = HANDLES.get(h);
        if (p == null) {
            return -1;
        }
        p.url = url;
        return 0;
    }

    public static int stopPlay(long h) {
        Handle p = HANDLES.get(h);
        if (p == null) {
            return -1;
        }
        boolean was = p.playing;
        p.playing = false;
        if (was) {
            call(p.player, "onEvent", 102, 9, "stop play");
        }
        return 0;
    }

    public static int setView(Object surface, long h) {
        Handle p = HANDLES.get(h);
        if (p == null) {
            return -1;
        }
        p.surface = surface;
        return 0;
    }

    public static int videoWidth(long h) {
        Handle p = HANDLES.get(h);
        return p != null && p.playing && p.video ? WIDTH : 0;
    }

    public static int videoHeight(long h) {
        Handle p = HANDLES.get(h);
        return p != null && p.playing && p.video ? HEIGHT : 0;
    }

    /** Stores one setting of the handle (a field of {@link Handle}); -1 for an unknown handle. */
    public static int set(long h, String field, Object value) {
        Handle p = HANDLES.get(h);
        if (p == null) {
            return -1;
        }
        try {
            Handle.class.getField(field).set(p, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
        return 0;
    }

    public static Object get(long h, String field, Object def) {
        Handle p = HANDLES.get(h);
        if (p == null) {
            return def;
        }
        try {
            return Handle.class.getField(field).get(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    public static int renderOne(long h) {
        Handle p = HANDLES.get(h);
        if (p == null || p.surface == null) {
            return -1;
        }
        p.renderedPictures++;
        return 0;
    }

    /** Buffered milliseconds: the buffer time while playing, else 0. */
    public static int bufferLength(long h) {
        Handle p = HANDLES.get(h);
        return p != null && p.playing && !p.paused ? p.bufferTime : 0;
    }

    /** Calls back one of the player's private methods, as the native side does through JNI. */
    static void call(Object target, String name, Object... args) {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
