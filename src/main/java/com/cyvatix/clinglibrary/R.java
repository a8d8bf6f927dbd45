package com.cyvatix.clinglibrary;

/**
 * Global resource IDs.
 */
public final class R {
    private R() {
    }

    public static final class string {
        /**
         * Application name string
         */
        public static final int app_name = 0x7f120029;

        private string() {
        }
    }
}
