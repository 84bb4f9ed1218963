// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): constants the project reads.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int IMAGE_MODE_VIDEO = 5;
    public static final int IMAGE_MODE_VIDEO_VERTICAL = 15;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int NETWORK_STATE_WIFI = 4;

    private TTAdConstant() {
    }

    /**
     * Only one scene here; the real enum lists many.
     */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
