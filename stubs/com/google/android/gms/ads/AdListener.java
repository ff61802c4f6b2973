package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: AdView calls it when its banner is tapped.
 */
public abstract class AdListener {
    public void onAdLeftApplication() {
    }
}
