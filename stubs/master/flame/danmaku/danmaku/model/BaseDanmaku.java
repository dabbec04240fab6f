package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster library's danmaku item (the library is not served by Maven
 * Central): one item on the danmaku layer; tag is what the app attached to it (its view).
 */
public class BaseDanmaku {

    public Object tag;

    public BaseDanmaku(Object tag) {
        this.tag = tag;
    }
}
