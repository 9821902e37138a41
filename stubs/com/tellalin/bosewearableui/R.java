/*
 * Stand-in for the wearable SDK UI library's resource class (vendor SDK under com.tellalin, not
 * served by any registry). The resources themselves are part of the app's res/, so each id is
 * the app's.
 */
package com.tellalin.bosewearableui;

public final class R {

    public static final class layout {
        public static final int fragment_firmware_upgrade = com.torrebex.android.samsung.R.layout.fragment_firmware_upgrade;
    }

    public static final class id {
        public static final int appButton = com.torrebex.android.samsung.R.id.appButton;
        public static final int appIconImage = com.torrebex.android.samsung.R.id.appIconImage;
        public static final int bodyText = com.torrebex.android.samsung.R.id.bodyText;
        public static final int titleText = com.torrebex.android.samsung.R.id.titleText;
        public static final int continueWithoutButton = com.torrebex.android.samsung.R.id.continueWithoutButton;
    }

    public static final class string {
        public static final int firmware_upgrade_title_required = com.torrebex.android.samsung.R.string.firmware_upgrade_title_required;
        public static final int firmware_upgrade_title_available = com.torrebex.android.samsung.R.string.firmware_upgrade_title_available;
        public static final int continue_without = com.torrebex.android.samsung.R.string.continue_without;
        public static final int firmware_upgrade_ignore = com.torrebex.android.samsung.R.string.firmware_upgrade_ignore;
        public static final int open_the_app = com.torrebex.android.samsung.R.string.open_the_app;
        public static final int get_the_app = com.torrebex.android.samsung.R.string.get_the_app;
        public static final int firmware_upgrade_body_required = com.torrebex.android.samsung.R.string.firmware_upgrade_body_required;
        public static final int firmware_upgrade_body_available = com.torrebex.android.samsung.R.string.firmware_upgrade_body_available;
        public static final int firmware_upgrade_app1 = com.torrebex.android.samsung.R.string.firmware_upgrade_app1;
        public static final int firmware_upgrade_app2 = com.torrebex.android.samsung.R.string.firmware_upgrade_app2;
    }

    public static final class drawable {
        public static final int connect_app_icon = com.torrebex.android.samsung.R.drawable.connect_app_icon;
        public static final int bose_music_icon = com.torrebex.android.samsung.R.drawable.bose_music_icon;
    }
}
