package com.google.ads;

/** Stand-in for the AdMob SDK's banner sizes: only the standard banner is used. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
