package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for the DanmakuFlameMaster library's danmaku view type (the library is not served by
 * Maven Central): only the click listener the app's danmaku layer reports taps through.
 */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** All items under the touch point. */
        void onDanmakuClick(IDanmakus danmakus);

        /** The topmost item under the touch point. */
        void onDanmakuClick(BaseDanmaku latest);
    }
}
