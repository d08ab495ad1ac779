package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import asav.sharein.receiver.ConnectorActivity;
import asav.sharein.receiver.ScannerActivity;

/**
 * Posted each time a valid sender code is drawn. The first run stops the camera, starts the Wi-Fi
 * scan that joins the sender's hotspot and opens ConnectorActivity; later runs find no camera.
 */
public class ScannerConnectRunnable implements Runnable {

    public ScannerActivity activity;

    public ScannerConnectRunnable(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScannerActivity a = activity;
        if (a.isFinishing() || a.camPreview.cameraSource == null) {
            return;
        }
        a.camPreview.stop();
        a.camPreview.release();
        ShareUtils.hotspotEnabled = false;
        if (a.scanResultReceiver != null) {
            a.registerReceiver(a.scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        a.wifiManager.startScan();
        a.startActivity(new Intent(a, ConnectorActivity.class));
    }
}
