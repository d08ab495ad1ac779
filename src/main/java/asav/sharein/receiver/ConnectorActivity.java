package asav.sharein.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import asav.multishare.R;
import asav.sharein.customView.Circle;

import unnamed.ShareUtils;

/**
 * Shows the radar with the sender's avatar while the Wi-Fi joins the sender's hotspot, then
 * opens Downloader.
 */
public class ConnectorActivity extends AppCompatActivity {

    /** The sender's avatar letter from the scanned code ("pf"); its drawable is iconPrefix + "_100". */
    public static char iconPrefix;

    public Circle circle;
    public BroadcastReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        circle = findViewById(R.id.circle);
        final int resId = getResources().getIdentifier(iconPrefix + "_100", "drawable", getPackageName());
        // setImage places the avatar only once the radar knows its size, so it runs after the first layout.
        circle.post(new Runnable() {
            @Override
            public void run() {
                circle.setImage(resId == 0 ? null : (BitmapDrawable) ContextCompat.getDrawable(ConnectorActivity.this, resId), true);
            }
        });
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Only the sender's network counts; the sticky broadcast may report another one.
                if (info != null && info.isConnected()
                        && ("\"" + ShareUtils.localAddress + "\"").equalsIgnoreCase(wifiManager.getConnectionInfo().getSSID())) {
                    unregisterReceiver(this);
                    networkStateReceiver = null;
                    startActivity(new Intent(ConnectorActivity.this, Downloader.class));
                    finish();
                }
            }
        };
        registerReceiver(networkStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }
}
