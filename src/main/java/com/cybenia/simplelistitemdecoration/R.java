package com.cybenia.simplelistitemdecoration;

public final class R {

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060068;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f060069;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f06006a;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
                android.R.attr.orientation, R.attr.layoutManager,
                R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] SimpleListItemDecoration = {R.attr.dividerWidth, R.attr.dividerPaddingLeft, R.attr.dividerPaddingRight, R.attr.dividerColor};
        public static final int SimpleListItemDecoration_dividerWidth = 0;
        public static final int SimpleListItemDecoration_dividerPaddingLeft = 1;
        public static final int SimpleListItemDecoration_dividerPaddingRight = 2;
        public static final int SimpleListItemDecoration_dividerColor = 3;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0d0007;
    }

    public static final class attr {
        public static final int layoutManager = 0x7f0100d5;
        public static final int spanCount = 0x7f0100d6;
        public static final int reverseLayout = 0x7f0100d7;
        public static final int stackFromEnd = 0x7f0100d8;
        public static final int dividerWidth = 0x7f0100eb;
        public static final int dividerPaddingLeft = 0x7f0100ec;
        public static final int dividerPaddingRight = 0x7f0100ed;
        public static final int dividerColor = 0x7f0100ee;
    }
}
