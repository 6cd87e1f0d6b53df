// Replacement for com.youth.banner.BannerConfig (Banner 1.x, not served): indicator positions and defaults.
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
    public static final int TIME = 2000;
}
