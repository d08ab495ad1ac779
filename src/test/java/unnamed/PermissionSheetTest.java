/*
 * Checks PermissionSheet, the bottom sheet shown over the receiver's scanner and the sender's
 * connector. Each case fixes the granted permissions, the location state and, via
 * ShadowWifiApState, the hotspot state before building the activity. It then reads which rows are
 * visible, how the switches are set, and which request or intent each row starts. A row either
 * requests a runtime permission with a fixed request code or opens a system settings screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import asav.multishare.R;
import asav.sharein.home.HomeTest;
import asav.sharein.receiver.ScannerActivity;
import asav.sharein.sender.SenderConnector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiApState.class)
public class PermissionSheetTest {
    Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        HomeTest.emptySnackbarQueue();
        // Both values are static and outlive a case, so each case starts from the same hotspot
        // state and from a sheet that has not yet opened the location settings.
        ShadowWifiApState.apState = 11;
        PermissionSheet.openedLocationSettings = false;
    }

    static PermissionSheet sheetOf(FragmentActivity a) {
        // The sheet is looked up only after the looper has been advanced 400 ms, and it must then
        // be showing.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        PermissionSheet sheet = (PermissionSheet) a.getSupportFragmentManager().findFragmentByTag("PermissionSheet");
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    /**
     * Clicks a row and checks the first permission and the request code of the last request. It
     * then clears started activities so a later check sees only the intent it expects.
     */
    static void assertAsked(Activity a, PermissionSheet sheet, int row, String permission, int code) {
        sheet.rootView.findViewById(row).performClick();
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(code, request.requestCode);
        shadowOf(a).clearNextStartedActivities();
    }

    static int visibility(PermissionSheet sheet, int row) {
        return sheet.rootView.findViewById(row).getVisibility();
    }

    @Test
    public void receiverSheetShowsStatesAndEachRowAsksOrOpensTheSetting() {
        // Only the camera is granted, so its switch is on and the storage switch is off; the
        // setting switch is on as well.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity scanner = controller.get();
        PermissionSheet sheet = sheetOf(scanner);
        assertEquals(View.VISIBLE, visibility(sheet, R.id.camera_toggle));
        assertEquals(View.VISIBLE, visibility(sheet, R.id.setting_toggle));
        // The scanner's sheet hides the location row but shows the camera and system-settings
        // rows.
        assertEquals(View.GONE, visibility(sheet, R.id.location_toggle));
        assertFalse(sheet.storageSwitch.isChecked());
        assertTrue(sheet.cameraSwitch.isChecked());
        assertTrue(sheet.settingSwitch.isChecked());

        // Storage asks with code 1221, camera with 1223 and, on the sender, location with 1222.
        assertAsked(scanner, sheet, R.id.storage_toggle, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1221);
        assertAsked(scanner, sheet, R.id.camera_toggle, Manifest.permission.CAMERA, 1223);
        sheet.rootView.findViewById(R.id.setting_toggle).performClick();
        Intent setting = shadowOf(scanner).getNextStartedActivity();
        // The settings row opens the write-settings screen for this app's own package.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, setting.getAction());
        assertEquals("package:asav.multishare", setting.getDataString());

        // back from the system screen: the switch follows the grant
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming stands in for coming back from the system screen, and the switch
        // then shows the new grant.
        controller.pause().resume();
        assertTrue(sheet.storageSwitch.isChecked());

        // rotated while shown: the sheet comes back as the receiver's
        controller.recreate();
        sheet = (PermissionSheet) controller.get().getSupportFragmentManager().findFragmentByTag("PermissionSheet");
        assertEquals(View.VISIBLE, visibility(sheet, R.id.camera_toggle));
    }

    @Test
    public void senderSheetAsksForLocationOffersGpsAndTheHotspotSetting() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permission is held but the location service is off, and the hotspot state
        // differs from the one setUp gives.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ShadowWifiApState.apState = 13;
        SenderConnector connector = Robolectric.buildActivity(SenderConnector.class).setup().get();
        PermissionSheet sheet = sheetOf(connector);
        // The connector's sheet shows the location and hotspot rows and hides the camera and
        // settings rows.
        assertEquals(View.VISIBLE, visibility(sheet, R.id.location_toggle));
        assertEquals(View.GONE, visibility(sheet, R.id.setting_toggle));
        assertEquals(View.GONE, visibility(sheet, R.id.camera_toggle));
        assertEquals(View.VISIBLE, visibility(sheet, R.id.hotspot_toggle));
        // With location off, the switch stays unchecked even though the permission is held.
        assertFalse(sheet.locationSwitch.isChecked());
        assertAsked(connector, sheet, R.id.location_toggle, Manifest.permission.ACCESS_FINE_LOCATION, 1222);

        sheet.rootView.findViewById(R.id.hotspot_toggle).performClick();
        // The hotspot row starts the system tether settings by component name.
        assertEquals("com.android.settings.TetherSettings", shadowOf(connector).getNextStartedActivity().getComponent().getClassName());

        // permission held but location off: the sheet offers the location settings
        View root = sheet.getDialog().getWindow().getDecorView();
        HomeTest.findText(root, app.getString(R.string.open_gps)).performClick();
        // Opening the location settings sets the static flag, which setUp resets.
        assertTrue(PermissionSheet.openedLocationSettings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(connector).getNextStartedActivity().getAction());
    }
}
