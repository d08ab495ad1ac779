/*
 * Reaches WifiManager's hidden hotspot calls, getWifiApConfiguration and setWifiApEnabled, through
 * reflection. create looks up both methods once and stores them. The instance methods then call
 * them, and any failure becomes null or false.
 */
package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The hidden hotspot methods of WifiManager (before O), called by reflection.
 */
public class WifiApManager {

    public final WifiManager wifiManager;
    public final Method getConfigurationMethod;
    public final Method setEnabledMethod;

    public WifiApManager(WifiManager wifiManager, Method getConfigurationMethod, Method setEnabledMethod) {
        this.wifiManager = wifiManager;
        this.getConfigurationMethod = getConfigurationMethod;
        this.setEnabledMethod = setEnabledMethod;
    }

    /**
     * Returns null when the hidden methods are missing.
     */
    public static WifiApManager create(WifiManager wifiManager) {
        // Both lookups must succeed; if either method is absent, getMethod throws and create
        // returns null, so callers must check for null.
        try {
            return new WifiApManager(wifiManager,
                    wifiManager.getClass().getMethod("getWifiApConfiguration"),
                    wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class));
        } catch (Exception e) {
            return null;
        }
    }

    public WifiConfiguration getConfiguration() {
        try {
            // Any reflection or runtime error, including one thrown inside the hidden method,
            // gives null, the same as a missing configuration.
            return (WifiConfiguration) getConfigurationMethod.invoke(wifiManager);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean setEnabled(WifiConfiguration config, boolean enabled) {
        try {
            // A failed call gives false. A null return would also throw on unboxing and be caught,
            // so it gives false too.
            return (Boolean) setEnabledMethod.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
