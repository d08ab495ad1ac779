// Stands in for Play services ads' IRewardedVideoAd AIDL interface.
package unnamed;

import android.os.Binder;

/** The rewarded video ad service. */
public interface IRewardedVideoAd {
    /** The service side. */
    abstract class Stub extends Binder {}
}
