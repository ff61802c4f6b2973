package com.google.android.gms.internal;

/**
 * Stand-in for the ad SDK's version info that AdManagerFactory hands on to each manager.
 */
public class zzqh {
}
