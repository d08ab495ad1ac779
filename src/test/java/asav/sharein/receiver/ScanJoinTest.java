/*
 * Robolectric tests that drive the receiver side end to end, from a camera preview frame to the
 * downloader. A QR code is painted into a fake NV21 frame and fed to the shadow camera, and the
 * test polls the overlay until the graphic carrying that code appears. Overlay output is read
 * through a Canvas that records each drawText call. Join state lives in static fields of
 * ShareUtils, SharingUtils and ConnectorActivity and outlasts each test, so setUp resets it first.
 * Broadcasts and delayed work only run once the main looper is idled, so each step idles before it
 * asserts.
 */
package asav.sharein.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import asav.multishare.R;
import asav.sharein.customView.CamOverview;
import unnamed.BarcodeOverlayGraphic;
import unnamed.ShareUtils;
import unnamed.SharingUtils;

@RunWith(RobolectricTestRunner.class)
public class ScanJoinTest {

    /**
     * The hotspot name goes into the code and into the fake scan results; the join tests match the
     * two against each other.
     */
    static final String SSID = "AndroidShare_4711";
    /**
     * The fields of the sender's code are name, password, address and a one-letter tag. The tests
     * expect the tag 'b' to become ConnectorActivity.iconPrefix and the avatar to be
     * R.drawable.b_100.
     */
    static final String CODE = SharingUtils.generateJson(SSID, "k3y-pass", "127.0.0.1", "b");

    Application app;
    ShadowWifiManager wifi;

    @Before
    public void setUp() {
        // These statics keep their values from earlier tests in the same process. The empty
        // strings are the "not joined" state that a refused code must leave as it is.
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        ShareUtils.hotspotEnabled = false;
        ShareUtils.localAddress = ShareUtils.remoteAddress = ShareUtils.hotspotAddress = "";
        ConnectorActivity.iconPrefix = 0;
        app = RuntimeEnvironment.getApplication();
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // Registers a back-facing camera at id 0, so the scanner has a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Granted permissions add up across calls. Location is always switched on, and the network
     * provider is on or off as asked, so one step can miss only the network-location need.
     */
    void grant(boolean networkLocation, String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkLocation);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the prompt's start button and lets the preview surface appear. */
    static void startCamera(ScannerActivity a) {
        // The fake holder does not report a surface by itself, so surfaceCreated is called by
        // hand. The callbacks are copied first so that a callback which adds or removes callbacks
        // cannot disturb the loop.
        a.camPrompt.getChildAt(0).performClick();
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadow.<ShadowSurfaceView>extract(a.camPreview.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /** Holds a QR code of text in front of the camera (one NV21 preview frame) until it is decoded. */
    static BarcodeOverlayGraphic.BarcodeGraphic showCode(ScannerActivity a, String text, int buffer) throws Exception {
        // buffer is the index of a callback buffer that the camera source added. The first test
        // uses 0 for the foreign code and 1 for the sender's code.
        ShadowCamera camera = Shadow.extract(a.cameraSource.camera);
        int w = a.cameraSource.previewSize.width, h = a.cameraSource.previewSize.height;
        byte[] frame = camera.getAddedCallbackBuffers().get(buffer);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        // Only the first w*h bytes, the luminance plane, are written below. The chroma bytes after
        // them stay at 128 from this fill, which is neutral colour.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The 360x360 code sits at x 140..499 and y 60..419, so the preview must be at
                // least 500 wide and 420 tall. Dark modules become luma 0 and everything else
                // becomes 255.
                boolean in = x >= 140 && x < 500 && y >= 60 && y < 420;
                frame[y * w + x] = in && qr.get(x - 140, y - 60) ? 0 : (byte) 255;
            }
        }
        camera.invokePreviewCallback(frame);
        // The decode result does not arrive during invokePreviewCallback, so the test polls up to
        // 400 times at 25 ms, about 10 s. Only a graphic whose raw value equals text counts, so an
        // older code still on the overlay is ignored.
        for (int i = 0; i < 400; i++) {
            // Items are read under the overlay's lock so the list is not read halfway through a
            // change.
            synchronized (a.camOverlay.lock) {
                for (BarcodeOverlayGraphic.BarcodeGraphic g : a.camOverlay.items) {
                    Barcode b = g.barcode;
                    if (b != null && text.equals(b.rawValue)) return g;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("code not decoded: " + text);
    }

    /** Draws the overlay as the screen would and returns the texts drawn on it. */
    static List<String> draw(View overlay) {
        // Only the drawText(String, float, float, Paint) overload is captured, as "text@x,y" with
        // the coordinates cut to int. All other drawing goes to a 640x640 bitmap.
        final List<String> texts = new ArrayList<>();
        overlay.draw(new Canvas(Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + "@" + (int) x + "," + (int) y);
            }
        });
        return texts;
    }

    @Test
    public void scanDecodesSenderCodeAndStartsJoining() throws Exception {
        grant(true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        startCamera(a);
        ShadowCamera camera = Shadow.extract(a.cameraSource.camera);
        assertTrue(camera.isPreviewing());
        assertEquals(View.GONE, a.camPrompt.getVisibility());

        // a foreign code: "wrong value" under its box, no join
        showCode(a, "https://example.org/menu", 0);
        String wrong = a.getString(R.string.wrong_val);
        // For a foreign code the first text drawn is the wrong-value string. No activity starts
        // and localAddress stays empty.
        assertTrue(draw(a.camOverlay).get(0).startsWith(wrong + "@"));
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", ShareUtils.localAddress);

        // the sender's code (after an earlier join in this process): drawn twice, the join starts once
        ShareUtils.hotspotEnabled = true;
        showCode(a, CODE, 1);
        // The overlay is drawn twice, yet exactly one ConnectorActivity start must follow; the
        // second null check below proves there was no second start.
        draw(a.camOverlay);
        draw(a.camOverlay);
        idle();
        // The decoded fields land here: name in localAddress, password in remoteAddress, address
        // in hotspotAddress, tag in iconPrefix. The camera must be released by then.
        assertEquals(SSID, ShareUtils.localAddress);
        assertEquals("k3y-pass", ShareUtils.remoteAddress);
        assertEquals("127.0.0.1", ShareUtils.hotspotAddress);
        assertEquals('b', ConnectorActivity.iconPrefix);
        assertEquals(ConnectorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(camera.isReleased());
        assertFalse(ShareUtils.hotspotEnabled);
    }

    @Test
    public void joinAddsSendersNetworkShowsAvatarAndOpensDownloader() throws Exception {
        grant(true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        startCamera(a);
        showCode(a, CODE, 0);
        draw(a.camOverlay);
        idle();
        Intent connect = shadowOf(a).getNextStartedActivity();

        // the scan started by the scanner finds the sender's hotspot among others
        wifi.setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance(SSID, "02:00:00:00:01:00", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        idle();
        WifiConfiguration added = wifi.getWifiConfiguration(0);
        assertEquals("\"" + SSID + "\"", added.SSID);
        assertEquals("\"k3y-pass\"", added.preSharedKey);
        assertTrue(wifi.isNetworkEnabled(0));
        assertEquals(Integer.valueOf(0), wifi.getLastEnabledNetwork().first);
        assertTrue(ShareUtils.hotspotEnabled);
        assertNull(a.scanResultReceiver);

        // The connector is built from the intent the scanner started, so it gets that intent's
        // extras.
        ActivityController<ConnectorActivity> cc = Robolectric.buildActivity(ConnectorActivity.class, connect).setup();
        ConnectorActivity c = cc.get();
        idle();
        assertTrue(c.circle.hasImage);
        assertEquals(R.drawable.b_100, shadowOf(c.circle.avatarDrawable).getCreatedFromResId());
        int w = c.circle.avatarDrawable.getBitmap().getWidth();
        // The avatar is centred horizontally: left = circle width/2 - bitmap width/2. For example,
        // a 300 px circle and a 100 px bitmap give 150 - 50 = 100.
        assertEquals((c.circle.getWidth() >> 1) - (w >> 1), c.circle.avatarDrawable.getBounds().left);

        // another network joining does not count; the sender's does
        joined("Cafe");
        assertNull(shadowOf(c).getNextStartedActivity());
        joined(SSID);
        assertEquals(Downloader.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    void joined(String ssid) {
        // Sets the connection's SSID, then broadcasts a connected Wi-Fi NetworkInfo and idles so
        // the registered receivers handle it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi.setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        idle();
    }

    @Test
    public void permissionGatesShowTheSheetUntilEveryOneIsMet() {
        // each step misses one need; the first check runs by itself 300 ms after opening
        grant(true, Manifest.permission.CAMERA);
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Moves the clock 300 ms ahead so the delayed first check runs without a click.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSheetShownAndCameraOff(a);

        // Camera and storage are now granted, but the network location provider is off.
        grant(false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.camPrompt.getChildAt(0).performClick();
        assertSheetShownAndCameraOff(a);

        // Network location is back on, but camera is now denied.
        grant(true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        a.camPrompt.getChildAt(0).performClick();
        assertSheetShownAndCameraOff(a);

        // Camera is granted again; the click then creates the camera source, shows the preview and
        // adds no sheet.
        grant(true, Manifest.permission.CAMERA);
        a.camPrompt.getChildAt(0).performClick();
        idle();
        assertNotNull(a.cameraSource);
        assertEquals(View.VISIBLE, a.camPreview.getVisibility());
        assertFalse(a.permissionSheet.isAdded());
    }

    static void assertSheetShownAndCameraOff(ScannerActivity a) {
        // Idles so the sheet's fragment transaction completes before isAdded is checked. The sheet
        // is then dismissed so the next step can show it again.
        idle();
        assertTrue(a.permissionSheet.isAdded());
        assertNull(a.cameraSource);
        assertEquals(View.VISIBLE, a.camPrompt.getVisibility());
        a.permissionSheet.dismiss();
        idle();
    }

    @Test
    public void pauseReleasesCameraAndDropsTheCodeThenStartWorksAgain() throws Exception {
        grant(true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ScannerActivity> c = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity a = c.get();
        startCamera(a);
        ShadowCamera first = Shadow.extract(a.cameraSource.camera);
        showCode(a, "https://example.org/menu", 0);

        // Pausing must release the first camera, empty the overlay and detach the source from the
        // preview view. After resume the prompt is back and the preview is hidden, so the start
        // button is needed again.
        c.pause();
        assertTrue(first.isReleased());
        assertTrue(a.camOverlay.items.isEmpty());
        assertNull(a.camPreview.cameraSource);
        c.resume();
        assertEquals(View.VISIBLE, a.camPrompt.getVisibility());
        assertEquals(View.GONE, a.camPreview.getVisibility());

        a.camPrompt.getChildAt(0).performClick();
        // The click opens a new shadow camera. Its buffer 0 is then used for the sender's code,
        // and the test ends by pausing with that code decoded.
        assertTrue(Shadow.<ShadowCamera>extract(a.cameraSource.camera).isPreviewing());
        showCode(a, CODE, 0);
        c.pause();
    }

    @Test
    public void scanResultsRetryWithoutMatchAndQuoteAWepPassphrase() {
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The receiver is registered by hand, and the decoded name and password are written into
        // the statics directly, so no camera or scan is needed.
        a.registerReceiver(a.scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShareUtils.localAddress = SSID;
        ShareUtils.remoteAddress = "wep-secret";

        // results not updated: "Failed"
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());

        // no hotspot of that name yet: rescan
        wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[WEP]", -50, 2412)));
        // onReceive is called directly, so no looper idle is needed. With no result of that name,
        // a "Retrying... " toast appears and no network is added.
        a.scanResultReceiver.onReceive(a, new Intent().putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        assertTrue(ShadowToast.showedToast("Retrying... "));
        assertNull(wifi.getWifiConfiguration(0));
        assertFalse(ShareUtils.hotspotEnabled);

        // a WEP hotspot (name matched ignoring case): the text key is quoted, the SSID hidden
        wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance(SSID.toLowerCase(), "02:00:00:00:01:00", "[WEP]", -40, 2437)));
        a.scanResultReceiver.onReceive(a, new Intent().putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        WifiConfiguration added = wifi.getWifiConfiguration(0);
        assertEquals("\"wep-secret\"", added.wepKeys[0]);
        assertTrue(added.hiddenSSID);
        assertTrue(ShareUtils.hotspotEnabled);
        assertNull(a.scanResultReceiver);
    }

    @Test
    public void codeNeedsNameAndPasswordAndPutsWrongValueUnderItsBox() {
        // A bare overlay with one graphic tests the drawing rule without an activity.
        CamOverview<BarcodeOverlayGraphic.BarcodeGraphic> overlay = new CamOverview<>(app, null);
        BarcodeOverlayGraphic.BarcodeGraphic g = new BarcodeOverlayGraphic.BarcodeGraphic(overlay);
        overlay.items.add(g);
        g.barcode = new Barcode();
        g.barcode.cornerPoints = new Point[] {new Point(100, 50), new Point(530, 50), new Point(530, 300), new Point(100, 300)};
        // Refused codes: an empty name, an empty password, and JSON that has name, pwd and ip but
        // no fourth field.
        String[] refused = {
            SharingUtils.generateJson("", "pw", "127.0.0.1", "b"),
            SharingUtils.generateJson(SSID, "", "127.0.0.1", "b"),
            "{\"name\":\"" + SSID + "\",\"pwd\":\"pw\",\"ip\":\"127.0.0.1\"}",
        };
        for (String code : refused) {
            g.barcode.rawValue = code;
            // a box 430 px wide: the text starts 100 px in, 60 px below it
            assertEquals(Arrays.asList(BarcodeOverlayGraphic.wrongValueMessage + "@200,360"), draw(overlay));
        }

        // With only two corners, (100,50) and (300,250), and text that is not JSON, the message is
        // drawn at x 100 and at y 250 + 60 = 310.
        g.barcode.cornerPoints = new Point[] {new Point(100, 50), new Point(300, 250)};
        g.barcode.rawValue = "plain text";
        assertEquals(Arrays.asList(BarcodeOverlayGraphic.wrongValueMessage + "@100,310"), draw(overlay));
    }
}
