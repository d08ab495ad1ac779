// Stands in for Play services ads' IRewardedVideoAd AIDL interface (R8 name qx); a is its Stub.
package unnamed;

import android.os.Binder;

/** The rewarded video ad service. */
public interface qx {
    /** The service side. */
    abstract class a extends Binder {}
}
