package com.google.ads;

/** Stand-in for the AdMob SDK's banner sizes: only the standard banner is used. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
