package com.google.android.gms.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzqh;

import unnamed.AdSettings;

/**
 * Stand-in for the ad SDK's ad manager: ad services are not rebuilt here, it keeps what it is
 * given.
 */
public class zzm {
    private final Context context;
    private final zzeg size;
    private final String adUnitId;
    private final AdSettings config;
    private final zzqh versionInfo;
    private final zze adsService;

    public zzm(Context context, zzeg size, String adUnitId, AdSettings config, zzqh versionInfo, zze adsService) {
        this.context = context;
        this.size = size;
        this.adUnitId = adUnitId;
        this.config = config;
        this.versionInfo = versionInfo;
        this.adsService = adsService;
    }

    public Context getContext() {
        return context;
    }
}
