package unnamed;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Random;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the device's local-only hotspot, which Robolectric's ShadowWifiManager never
 * starts: like a device, it picks an SSID and a WPA2 passphrase and reports the reservation.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {

    @RealObject
    WifiManager realWifiManager;

    @Implementation
    protected void startLocalOnlyHotspot(final WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        Random random = new SecureRandom();
        SoftApConfiguration config = new SoftApConfiguration.Builder()
                .setSsid("AndroidShare_" + (1000 + random.nextInt(9000)))
                .setPassphrase(Long.toString(Math.abs(random.nextLong()), 36), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        final WifiManager.LocalOnlyHotspotReservation reservation = realWifiManager.new LocalOnlyHotspotReservation(config);
        // Always reports onStarted and brings up no network, unlike a device, which can call
        // onFailed instead.
        new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted(reservation);
            }
        });
    }
}
