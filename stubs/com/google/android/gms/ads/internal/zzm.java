package com.google.android.gms.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzqh;

import unnamed.AdSettings;

/**
 * Stand-in for the ad SDK's ad manager: ad services are not rebuilt here, it keeps the context
 * it is given.
 */
public class zzm {
    private final Context context;

    public zzm(Context context, zzeg size, String adUnitId, AdSettings config, zzqh versionInfo, zze adsService) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
