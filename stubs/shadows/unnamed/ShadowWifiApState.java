package unnamed;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Wi-Fi hotspot (AP) state, read through the hidden
 * WifiManager.getWifiApState, which the host does not keep: a test sets it (13 = enabled).
 */
@Implements(WifiManager.class)
public class ShadowWifiApState extends ShadowHotspotWifiManager {

    public static int apState = 11;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }
}
