// Stands in for Play services ads' RewardedVideoAdManager; it loads nothing.
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

/** Manages a rewarded video ad; p is cleared before each load. */
public class RewardedVideoAdManager {
    public boolean p;
    public final State state = new State();

    public RewardedVideoAdManager(Context context, AdSettingsHolder settings, AdSizeParcel adSize, MediationAdapterSource source,
            VersionInfoParcel versionInfo) {}

    public void destroy() {}
    public void pause() {}
    public void resume() {}
    public void loadAd(Object adRequest) {}
    public void setContext(Context context) {}

    /** The manager's state. */
    public static class State {
        public String adUnitId;
    }
}
