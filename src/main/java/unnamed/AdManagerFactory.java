/*
 * Holds a context, AdSettings and two further collaborators, and builds zzm instances from them,
 * each with a fresh zzeg and the caller's ad unit id.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.zze;
import com.google.android.gms.ads.internal.zzm;
import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzqh;

@AdsMarker
public class AdManagerFactory {
    private final Context context;
    private final AdSettings config;
    private final zzqh versionInfo;
    private final zze adsService;

    AdManagerFactory(Context context, AdSettings config, zzqh versionInfo, zze adsService) {
        this.context = context;
        this.config = config;
        this.versionInfo = versionInfo;
        this.adsService = adsService;
    }

    public Context getContext() {
        return this.context.getApplicationContext();
    }

    /**
     * Passes the stored context as is, which may be an activity; createAppAdManager passes its
     * application context instead.
     */
    public zzm createAdManager(String adUnitId) {
        return new zzm(this.context, new zzeg(), adUnitId, this.config, this.versionInfo, this.adsService);
    }

    /**
     * Returns a copy whose stored context is the application context, so its createAdManager
     * matches createAppAdManager.
     */
    public AdManagerFactory withApplicationContext() {
        return new AdManagerFactory(this.getContext(), this.config, this.versionInfo, this.adsService);
    }

    public zzm createAppAdManager(String adUnitId) {
        return new zzm(this.context.getApplicationContext(), new zzeg(), adUnitId, this.config, this.versionInfo, this.adsService);
    }
}
