package com.cylalix.lib_http;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837538;
    }

    public static final class id {
    }

    public static final class layout {
        public static final int activity_main = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
        public static final int termno = 2131034114;
    }
}
