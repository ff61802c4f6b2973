package com.google.android.gms.ads.internal;

/**
 * Stand-in for an ad SDK type that AdManagerFactory hands on to each manager.
 */
public class zze {
}
