/*
 * Stand-in for the R class of the served recyclerview-v7 AAR (an AAR ships only R.txt; an Android
 * build generates this class): the members RecyclerView reads when inflated from a layout, over
 * the attributes declared in res/values/browse.xml (ids of com.youku.tv.R.attr, kept in ascending
 * order as obtainStyledAttributes needs).
 */
package android.support.v7.recyclerview;

public final class R {
    public static final class styleable {
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                com.youku.tv.R.attr.fastScrollEnabled,
                com.youku.tv.R.attr.fastScrollHorizontalThumbDrawable,
                com.youku.tv.R.attr.fastScrollHorizontalTrackDrawable,
                com.youku.tv.R.attr.fastScrollVerticalThumbDrawable,
                com.youku.tv.R.attr.fastScrollVerticalTrackDrawable,
                com.youku.tv.R.attr.layoutManager,
                com.youku.tv.R.attr.reverseLayout,
                com.youku.tv.R.attr.spanCount,
                com.youku.tv.R.attr.stackFromEnd };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
