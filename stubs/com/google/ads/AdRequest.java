package com.google.ads;

/** Stand-in for the AdMob SDK's ad request: no ad service is reached, so test mode changes nothing. */
public class AdRequest {
    public void setTesting(boolean testing) {
    }
}
