package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster library's collection of danmaku items (the library is not
 * served by Maven Central): the type of the items a click hit, as the click listener names it.
 */
public interface IDanmakus {
}
