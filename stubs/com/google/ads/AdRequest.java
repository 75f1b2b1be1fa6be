package com.google.ads;

/** Stand-in for the AdMob SDK's ad request: it only holds the test-mode flag. */
public class AdRequest {
    private boolean testing;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }
}
