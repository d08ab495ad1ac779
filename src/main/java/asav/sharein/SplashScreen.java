/*
 * Shows a splash screen while it starts an ad-status request and sets up a shared ad settings
 * manager. If SenderService is already running, it closes itself and reopens the sender screen,
 * choosing SenderActivity or SenderConnector by a static flag. Otherwise, on API 23 or later with
 * fine location granted, it removes each configured Wi-Fi network it can list, then opens Home
 * after two seconds. AdStatTask posts device info to the server in the background, then on the
 * main thread stores whether ads are shown, falling back to shown on any failure.
 */
package asav.sharein;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import asav.multishare.R;
import asav.sharein.home.Home;
import asav.sharein.sender.SenderActivity;
import asav.sharein.sender.SenderConnector;
import asav.sharein.sender.SenderService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdManagerProvider;
import unnamed.AdSettingsFactory;
import unnamed.LogUtil;
import unnamed.ShareUtils;
import unnamed.SharingUtils;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static and false by default, so the running-service path opens SenderConnector unless other
     * code sets it.
     */
    public static boolean useSenderActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#ffffff"));
        }

        setContentView(R.layout.activity_splash_screen);

        // check showads
        new AdStatTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        // When a transfer service is already active, the two-second splash delay is skipped.
        if (SharingUtils.isServiceRunning(SenderService.class, this)) {
            finish(); // lets finish
            if (useSenderActivity) {
                startActivity(new Intent(this, SenderActivity.class));
            } else {
                Intent intent = new Intent(this, SenderConnector.class);
                startActivity(intent);
            }
        } else {

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Networks are listed only when the permission is granted and the API level is at
            // least 23.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                try {
                    List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                    // removeNetwork takes the numeric network id, and each result is only logged
                    // with its SSID. Any exception in the loop is swallowed, so the splash still
                    // goes on to Home.
                    for (WifiConfiguration config : configs) {
                        final boolean removed = wifiManager.removeNetwork(config.networkId);
                        Log.d("TAG", "onCreate: " + config.SSID + "  " + removed);
                    }
                } catch (Exception e) {

                }
            }

            // The Handler is created on the main thread and uses its looper, so the Home launch
            // runs on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreen.this, Home.class));
                    finish();
                }
            }, 2000); //2 seconds delay
        }

        // initialize the mobile ads settings manager once
        Object lock = AdManager.lock;
        AdManager adManager;
        // Both the lazy singleton creation and the settings-manager setup hold AdManager.lock.
        // Concurrent callers therefore create at most one instance and set up its manager once,
        // and later launches skip both steps.
        synchronized (lock) {
            if (AdManager.instance == null) {
                AdManager.instance = new AdManager();
            }
            adManager = AdManager.instance;
        }
        synchronized (lock) {
            if (adManager.settingsManager == null) {
                try {
                    AdSettingsFactory factory = AdManagerProvider.getFactory();
                    // If create throws, settingsManager stays null and the next launch tries
                    // again. If initialize throws, the manager stays assigned and is not
                    // initialized again.
                    adManager.settingsManager = factory.create(this, false, new AdCallback(factory, this));
                    adManager.settingsManager.initialize();
                } catch (RemoteException e) {
                    LogUtil.logError("Fail to initialize or set applicationCode on mobile ads setting manager", e);
                }
            }
        }
    }

    public class AdStatTask extends AsyncTask {

        public Context context;

        public AdStatTask(Context context) {

            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] voids) {
            // The endpoint is the shared base URL plus "adstat.php".
            String url = SharingUtils.baseUrl + "adstat.php";

            Log.d("TAG", "doInBackground: " + url);
            String result = null;
            try {
                URL adStatUrl = new URL(url);

                URLConnection con = adStatUrl.openConnection();
                // Turning on output makes an HTTP connection send the body as a POST request.
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();
                String body = ShareUtils.buildDeviceInfo(context);

                byte[] input = body.getBytes("utf-8");
                os.write(input, 0, input.length);
                os.close();

                InputStream is = con.getInputStream();

                BufferedReader bufr = new BufferedReader(new InputStreamReader(is));
                result = "";

                String lin = "";
                // readLine drops line terminators, so a multi-line response is joined into one
                // string before JSON parsing.
                while ((lin = bufr.readLine()) != null) {
                    result += (lin);
                }
                bufr.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A null result tells onPostExecute that the request failed.
                result = null;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                Log.d("TAG", "onPostExecute: " + result);
                // Runs on the main thread. Ads are shown when the "show" key is missing, the
                // result is null, or the body is not a JSON object; only an explicit false turns
                // them off.
                JSONObject jsonObject = new JSONObject((String) result);

                if (jsonObject.has("show")) {
                    boolean show = jsonObject.getBoolean("show");

                    ShareUtils.setAdsShown(context, show); // we fetched status from server
                } else {
                    ShareUtils.setAdsShown(context, true);
                }

            } catch (Exception e) {

                ShareUtils.setAdsShown(context, true);

            }
        }
    }
}
