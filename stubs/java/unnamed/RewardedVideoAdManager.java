// Stands in for Play services ads' RewardedVideoAdManager (R8 member names); it loads nothing.
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

/** Manages a rewarded video ad: e0 loads, h pauses, F resumes, j3 sets the context. */
public class RewardedVideoAdManager {
    public boolean p;
    public final State g = new State();

    public RewardedVideoAdManager(Context context, AdSettingsHolder settings, AdSizeParcel adSize, fb0 source,
            VersionInfoParcel versionInfo) {}

    public void destroy() {}
    public void h() {}
    public void F() {}
    public void e0(Object adRequest) {}
    public void j3(Context context) {}

    /** The manager's state: c is the ad unit id. */
    public static class State {
        public String c;
    }
}
