package com.garretix.sdk_armv7a;

public final class R {
    public static final class string {
        /** The application name. */
        public static final int app_name = 2131689508;

        private string() {
        }
    }
}
