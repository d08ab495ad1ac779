/*
 * Scans QR codes with the camera and joins a sender's Wi-Fi network. onCreate builds the layout
 * and a receiver for Wi-Fi scan results, then 300 ms later runs checkPermissionsAndStartCamera.
 * That method shows PermissionSheet until storage, location and camera conditions hold, then wires
 * a barcode detector into a CamSource and starts the CamView preview. The activity is passed as
 * listener to the barcode graphic factory and stored in BarcodeOverlayGraphic.scannerActivityRef.
 * The scan receiver reads the target SSID and key from ShareUtils, saves and enables the matching
 * network, and sets ShareUtils.hotspotEnabled so it acts once. onResume always returns to the
 * camera prompt, and onStartCam restarts the camera.
 */
package asav.sharein.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import asav.multishare.R;
import asav.sharein.customView.CamOverview;
import asav.sharein.customView.CamView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.internal.client.BarcodeDetectorOptions;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import unnamed.BarcodeOverlayGraphic;
import unnamed.CamSource;
import unnamed.DetectionProcessor;
import unnamed.GpsUtils;
import unnamed.MainActivity;
import unnamed.NativeBarcodeDetector;
import unnamed.NativeBarcodeDetectorHandle;
import unnamed.PermissionSheet;
import unnamed.ScannerCallback;
import unnamed.ServiceAvailability;
import unnamed.ShareUtils;
import unnamed.SharingUtils;
import unnamed.TextBuilder;

/**
 * Extends MainActivity, whose drawerLayout receives this screen's content in place of a
 * setContentView call.
 */
public final class ScannerActivity extends MainActivity
  implements ScannerCallback, BarcodeOverlayGraphic.BarcodeUpdateListener
{
  public static final int DEFAULT_CODE = 0;

  /**
   * Set only after every check in checkPermissionsAndStartCamera passes, and reset to null if the
   * preview fails to start.
   */
  public CamSource cameraSource;
  public CamView camPreview;
  public FrameLayout camPrompt;
  public CamOverview<BarcodeOverlayGraphic.BarcodeGraphic> camOverlay;

  /**
   * Each unregister path checks this for null first and clears it afterwards.
   */
  public BroadcastReceiver scanResultReceiver;
  public WifiManager wifiManager;
  public PermissionSheet permissionSheet;

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    View view = LayoutInflater.from(this).inflate(R.layout.scanner, null, false);
    Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.app_name);
    // syncState after adding the listener makes the toolbar icon match the drawer's current open
    // or closed state.
    ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    // Inserted at child index 2 of the inherited drawerLayout.
    drawerLayout.addView(view, 2);
    camPrompt = ((FrameLayout)view.findViewById(R.id.camPrompt));
    permissionSheet = new PermissionSheet(true);
    camPreview = ((CamView)view.findViewById(R.id.preview));
    // Looked up on the activity rather than on view, so it depends on view having been added
    // above.
    camOverlay = ((CamOverview)findViewById(R.id.cam_overlay));
    wifiManager = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    scanResultReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Acts only when the broadcast reports fresh results and no network has been joined yet;
        // any other broadcast ends in the Failed toast at the bottom.
        if (intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) && !ShareUtils.hotspotEnabled) {
          List<ScanResult> scanResults = wifiManager.getScanResults();
          Iterator<ScanResult> iterator = scanResults.iterator();
          while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            System.out.print(scanResult.SSID + ", ");
            // The network to join is the one whose SSID equals ShareUtils.localAddress, ignoring
            // case, and ShareUtils.remoteAddress serves as its key.
            if (scanResult.SSID.equalsIgnoreCase(ShareUtils.localAddress)) {
              Context applicationContext = getApplicationContext();
              String key = ShareUtils.remoteAddress;
              byte[] urlBytes = SharingUtils.baseUrlBytes;
              WifiConfiguration wifiConfig = new WifiConfiguration();
              // Starts from empty bit sets so that only the bits chosen for the detected security
              // type end up enabled.
              wifiConfig.allowedAuthAlgorithms.clear();
              wifiConfig.allowedGroupCiphers.clear();
              wifiConfig.allowedKeyManagement.clear();
              wifiConfig.allowedPairwiseCiphers.clear();
              wifiConfig.allowedProtocols.clear();
              StringBuilder stringBuilder = new StringBuilder();
              // TextBuilder.join is given an opening quote, the SSID and a closing quote, and the
              // lookup further down compares against that same quoted form.
              wifiConfig.SSID = TextBuilder.join(stringBuilder.append("\""), scanResult.SSID, "\"");
              if (scanResult.capabilities.contains("WEP")) {
                wifiConfig.hiddenSSID = true;
                // WifiConfiguration reads a quoted WEP key as ASCII and a bare one as hex, so only
                // a 64-character hex string stays bare; for example abc is stored with quotes
                // around it.
                if (!key.matches("[0-9A-Fa-f]{64}"))
                  key = "\"" + key + "\"";
                wifiConfig.wepKeys[0] = key;
                wifiConfig.allowedKeyManagement.set(0);
                wifiConfig.allowedAuthAlgorithms.set(0);
                wifiConfig.allowedAuthAlgorithms.set(1);
                wifiConfig.allowedGroupCiphers.set(3);
                wifiConfig.allowedGroupCiphers.set(2);
                wifiConfig.allowedGroupCiphers.set(0);
                wifiConfig.allowedGroupCiphers.set(1);
                wifiConfig.wepTxKeyIndex = 0;
              } else if (scanResult.capabilities.contains("PSK")) {
                wifiConfig.preSharedKey = TextBuilder.concatAll("\"", key, "\"");
                wifiConfig.allowedKeyManagement.set(1);
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedGroupCiphers.set(3);
                wifiConfig.allowedPairwiseCiphers.set(2);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
              } else if (!scanResult.capabilities.contains("EAP"))
                wifiConfig.allowedKeyManagement.set(0);
              WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
              // addNetwork returns the new network id, or -1 if the platform rejects the
              // configuration; enableNetwork with true also disables the other saved networks.
              int wifiID = wifiManager.addNetwork(wifiConfig);
              wifiManager.enableNetwork(wifiID, true);
              Log.v("rht", "Add result " + wifiID);
              // The saved-network list is read only when fine location is granted; otherwise the
              // reconnect sequence is skipped and the enableNetwork call above is all that runs.
              if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
                boolean isConnected = false;
                if (wifiConfigs != null) {
                  for (WifiConfiguration i : wifiConfigs) {
                    // Finds the saved entry by quoted SSID, then disconnects, enables it and
                    // reconnects, logging each boolean result; only the first match is used.
                    if (i.SSID != null && i.SSID.equals("\"" + scanResult.SSID + "\"")) {
                      Log.v("rht", "WifiConfiguration SSID " + i.SSID);

                      isConnected = wifiManager.disconnect();
                      Log.v("rht", "isDisconnected : " + isConnected);

                      isConnected = wifiManager.enableNetwork(i.networkId, true);
                      Log.v("rht", "isEnabled : " + isConnected);

                      isConnected = wifiManager.reconnect();
                      Log.v("rht", "isReconnected : " + isConnected);
                      break;
                    }
                  }
                }else {
                  Toast.makeText(applicationContext,"Failed Connection!",Toast.LENGTH_SHORT).show();
                }
              }
              System.out.println("TAG__CCCCC"+scanResults);
              // Marks the join as done so later broadcasts fail the guard at the top, then
              // unregisters this receiver so no more results arrive.
              ShareUtils.hotspotEnabled = true;
              if (scanResultReceiver != null){
                unregisterReceiver(scanResultReceiver);
                scanResultReceiver = null;
              }
              break;
            }
          }
          System.out.println("");
          // After a match, Wi-Fi is switched on if needed; with no match a new scan starts, and
          // its results come back in another call to this receiver.
          if (ShareUtils.hotspotEnabled) {
            if (!wifiManager.isWifiEnabled()) {
              wifiManager.setWifiEnabled(true);
            }
            return;
          }
          Toast.makeText(context, "Retrying... ", Toast.LENGTH_SHORT).show();
          wifiManager.startScan();
          return;
        }
        Toast.makeText(ScannerActivity.this, "Failed", Toast.LENGTH_SHORT).show();
      }
    };
    // Static reference to this activity for BarcodeOverlayGraphic.
    BarcodeOverlayGraphic.scannerActivityRef = this;

    // Runs the first permission check and camera start 300 ms after onCreate, on the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        checkPermissionsAndStartCamera();
      }
    },300);
  }

  /**
   * Checks requirements in order and returns after showing PermissionSheet at the first missing
   * one, so the camera starts only when all pass. Storage permission is checked from Android M. Q
   * and later need network location on; O to P need fine location, GPS on and the hotspot off; M
   * to N need fine location, network location and GPS; below M no location check runs. Camera
   * permission is checked last.
   */
  public final void checkPermissionsAndStartCamera(){

    if(!GpsUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
      return;
    }

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      if(!GpsUtils.isNetworkLocationEnabled(this)){
        permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
        return;
      }
    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      if(!GpsUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
        permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
        return;
      }

      int wifiState = 0;
      WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
      try {
        // getWifiApState is not public API, so it is looked up by reflection
        Method method = wm.getClass().getMethod("getWifiApState");

        // If the lookup or call throws, wifiState stays 0 and the hotspot test below passes.
        wifiState = (Integer) method.invoke(wm);

      } catch (Exception e){
        e.printStackTrace();
      }
      // 13: the hotspot (access point) is enabled
      if(wifiState == 13 || !GpsUtils.isGpsEnabled(this)){
        permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
        return;
      }
    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      if(!GpsUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
        !GpsUtils.isNetworkLocationEnabled(this) || !GpsUtils.isGpsEnabled(this)){
        permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
        return;
      }
    }

    if(!GpsUtils.hasPermission(this, Manifest.permission.CAMERA)){
      permissionSheet.show(getSupportFragmentManager(), "PermissionSheet");
      return;
    }

    BarcodeOverlayGraphic.BarcodeGraphicFactory barcodeFactory = new BarcodeOverlayGraphic.BarcodeGraphicFactory(camOverlay,this);
    Context context = this;

    // Wraps the native detector built with default options; the processor holding the graphic
    // factory is attached to it next.
    NativeBarcodeDetectorHandle barcodeDetector = new NativeBarcodeDetectorHandle(new NativeBarcodeDetector(context.getApplicationContext(), new BarcodeDetectorOptions()), null);
    DetectionProcessor<Barcode> processor = new DetectionProcessor<>(null);
    processor.factory = barcodeFactory;

    barcodeDetector.processor = processor;

    // A detector that is not yet operational still goes on to camera start; registerReceiver with
    // a null receiver returns the sticky low-storage intent, which is non-null only while storage
    // is low, and that case is reported to the user.
    if (!barcodeDetector.detector.isOperational()) {
      Log.w("TAG", "Detector dependencies are not yet available.");
      boolean hasLowStorage = registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null;
      if (hasLowStorage) {
        Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
        Log.w("TAG", getString(R.string.low_storage_error));
      }
    }

    Context appContext = getApplicationContext();
    // Configured field by field after creation: 1600x1024 preview, 15 fps, continuous-picture
    // focus, no flash mode, and frames handed to barcodeDetector; a null application context
    // throws before any field is set.
    CamSource source = new CamSource(null);
    if (appContext == null) {
      throw new IllegalArgumentException("No context supplied.");
    }
    source.context = appContext;
    // back-facing camera
    source.facing = 0;
    source.previewWidth = 1600;
    source.previewHeight = 1024;
    source.requestedFps = 15.0f;
    source.focusMode = "continuous-picture";
    source.flashMode = null;
    source.frameProcessor = source.new FrameProcessor(barcodeDetector);
    this.cameraSource = source;

    camPrompt.setVisibility(View.GONE);
    camPreview.setVisibility(View.VISIBLE);

    // A nonzero availability code opens an error dialog but does not stop the camera from
    // starting.
    int code = ServiceAvailability.INSTANCE.isAvailable(getApplicationContext());
    if (code != 0) {
      ServiceAvailability.INSTANCE.errorDialog(this, code, 9001).show();
    }
    if (cameraSource != null) {
      // The preview needs its overlay and source set before start; on IOException the source is
      // stopped and its frame processor released under cameraLock, and cameraSource is cleared.
      try {
        camPreview.overlay = camOverlay;
        camPreview.cameraSource = cameraSource;
        camPreview.running = true;
        camPreview.start();
      } catch (IOException e) {
        Log.e("TAG", "Unable to start camera source.", e);
        synchronized (cameraSource.cameraLock) {
          cameraSource.stop();
          cameraSource.frameProcessor.release();
        }
        this.cameraSource = null;
      }
    }
  }

  @Override
  public void onBarcodeUpdated(Barcode barcode) {
    // Only logs the raw value; no connection is started from here.
    Log.d("TAG", "onBarcodeDetected: " + barcode.rawValue);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
    // and that or any other exception is ignored here.
    if (scanResultReceiver != null){
      try {
        unregisterReceiver(scanResultReceiver);
      }catch (Exception e){}
      scanResultReceiver = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops and releases the preview whenever the activity leaves the foreground; it restarts only
    // through checkPermissionsAndStartCamera.
    if (camPreview != null) {
      camPreview.stop();
      camPreview.release();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume resets to the prompt, so the camera is not restarted automatically on return.
    showCamPrompt();
  }

  /**
   * Its View parameter fits a layout onClick handler, and it repeats the full check-and-start
   * sequence.
   */
  public void onStartCam(View view){
    checkPermissionsAndStartCamera();
  }

  /**
   * Hides the preview and shows the prompt before stopping and releasing the camera, the reverse
   * of the visibility change in checkPermissionsAndStartCamera.
   */
  public final void showCamPrompt() {
    camPreview.setVisibility(View.GONE);
    camPrompt.setVisibility(View.VISIBLE);
    if (camPreview != null){
      camPreview.stop();
      camPreview.release();
    }
  }

}
