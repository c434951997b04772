package com.markupartist.android.widget.pulltorefresh;

public final class R {
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow = 2130837684;
        public static final int icon = 2130837687;
        public static final int pull_to_refresh_header_background = 2130837729;
    }

    public static final class id {
        public static final int pull_to_refresh_header = 2131624306;
        public static final int pull_to_refresh_image = 2131624308;
        public static final int pull_to_refresh_progress = 2131624307;
        public static final int pull_to_refresh_text = 2131624309;
        public static final int pull_to_refresh_updated_at = 2131624310;
    }

    public static final class layout {
        public static final int pull_to_refresh_header = 2130903128;
    }

    public static final class string {
        public static final int app_name = 2131165245;
        public static final int pull_to_refresh_pull_label = 2131165484;
        public static final int pull_to_refresh_refreshing_label = 2131165485;
        public static final int pull_to_refresh_release_label = 2131165486;
        public static final int pull_to_refresh_tap_label = 2131165487;
    }
}
