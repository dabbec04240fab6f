package com.timehop.stickyheadersrecyclerview;

public final class R {

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;

        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = {16842948, 16842993, 2130772439, 2130772440, 2130772441, 2130772442};
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131820567;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296482;
    }

    public static final class attr {
        public static final int layoutManager = 2130772439;
        public static final int reverseLayout = 2130772441;
        public static final int spanCount = 2130772440;
        public static final int stackFromEnd = 2130772442;
    }
}
