/*
 * Source of adapter info for interstitial ads, returned as a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface InterstitialInfoProvider extends AdapterInfoSource {
    Bundle getInterstitialAdapterInfo();
}
