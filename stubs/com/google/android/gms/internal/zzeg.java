package com.google.android.gms.internal;

/**
 * Stand-in for an ad SDK type that AdManagerFactory creates for each manager.
 */
public class zzeg {
}
