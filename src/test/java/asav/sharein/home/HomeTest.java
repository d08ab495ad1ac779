/*
 * Robolectric tests for Home and for the navigation drawer it shares with History. They seed the
 * profile preferences, click the header, the send and receive buttons and the menu items, then
 * read back which activity, permission request, dialog or snackbar followed. Home.singleSelect is
 * static state set by the send actions, so setUp resets it, and emptySnackbarQueue clears
 * Material's static snackbar manager before each test. The static helpers are shared: HistoryTest
 * uses drawableOf to compare avatars.
 */
package asav.sharein.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import asav.multishare.R;
import asav.sharein.ProfileSetting;
import asav.sharein.expl.Explorer;
import asav.sharein.history.History;
import asav.sharein.receiver.ScannerActivity;
import unnamed.MainActivity;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so a value left by an earlier test would otherwise leak into the
        // assertions that check it.
        Home.singleSelect = false;
        emptySnackbarQueue();
    }

    /** Material's snackbar queue is a static that outlives each test's looper: a snackbar an earlier test
     *  left there holds a new one back, and the new one, held only weakly, can be collected meanwhile. */
    public static void emptySnackbarQueue() throws ReflectiveOperationException {
        // The field is read by reflection. If it is absent, getDeclaredField throws and every test
        // in the class fails in setUp. Setting a static field needs a null target.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /**
     * Pops the next started intent off the activity's shadow, so each call consumes exactly one
     * start. If nothing was started, getComponent is called on null and throws.
     */
    static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The first view under root showing this text, or null. */
    public static View findText(View root, String text) {
        // Depth-first and in child order, matching the whole text exactly, so "OK" does not match
        // "OK then". The first hit wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static int drawableOf(ImageView v) {
        // Compares drawables by the resource id Robolectric recorded when it created them, so
        // callers can assert against R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsProfileHeaderAndOpensSendReceiveAndProfile() {
        // The user name is saved with spaces around it and must be shown trimmed as "Bob". Avatar
        // key "a" is expected to give a_100.
        PreferenceHelper.getPreferences(app).edit().putString("AVATAR_KEY", "a")
                .putString("userName_KEY", " Bob ").putString("DEVICE_NAME_KEY", "Bob's phone").commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("Bob", home.userNameView.getText().toString());
        assertEquals("Bob's phone", home.deviceNameView.getText().toString());
        assertEquals(R.drawable.a_100, drawableOf(home.avatarView));
        assertNotNull(home.findViewById(R.id.ad_view_container));

        home.navigationView.getHeaderView(0).findViewById(R.id.profileSetting).performClick();
        assertEquals(ProfileSetting.class.getName(), started(home));

        // "single" without the storage permission asks for it, and the grant opens Explorer
        ViewGroup buttons = (ViewGroup) home.receiveView.getParent();
        // Child 0 of the buttons' parent is the single-select send button, and child 1 is the
        // multi-select one.
        buttons.getChildAt(0).performClick();
        assertTrue(Home.singleSelect);
        // Robolectric records a permission request as a started activity with this action. Popping
        // it here also leaves the queue clear, so the next started() sees the Explorer start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // 11111 is the request code Home is expected to use. The rationale test below checks the
        // same code once OK is pressed.
        assertEquals(11111, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // The grant is made before the result is delivered and stays in force, which is what lets
        // the multi button later open Explorer without asking.
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(11111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Explorer.class.getName(), started(home));

        // "multi" with the permission held opens Explorer at once
        buttons.getChildAt(1).performClick();
        assertFalse(Home.singleSelect);
        assertEquals(Explorer.class.getName(), started(home));

        home.receiveView.performClick();
        assertEquals(ScannerActivity.class.getName(), started(home));
    }

    @Test
    public void headerDefaultsAndRefreshOnResumeAndRationaleSnackbar() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // With no saved preferences, the user name falls back to the device model, the device name
        // to manufacturer plus model, and the avatar to c_100.
        assertEquals(Build.MODEL, home.userNameView.getText().toString());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, home.deviceNameView.getText().toString());
        assertEquals(R.drawable.c_100, drawableOf(home.avatarView));

        PreferenceHelper.getPreferences(app).edit().putString("AVATAR_KEY", "d").putString("userName_KEY", "Zed").commit();
        // Only pause and resume run here, so the header must re-read the preferences on resume:
        // "Zed" and avatar key "d" give d_100.
        controller.pause().resume();
        assertEquals("Zed", home.userNameView.getText().toString());
        assertEquals(R.drawable.d_100, drawableOf(home.avatarView));

        // after a refusal the request waits behind "Storage permission is required" / OK
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        ((ViewGroup) home.receiveView.getParent()).getChildAt(0).performClick();
        // The snackbar shows through the main looper, so idling lets it appear. No permission
        // request may have been made before OK is pressed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(home).getLastRequestedPermission());
        View root = home.getWindow().getDecorView();
        assertNotNull(findText(root, "Storage permission is required"));
        findText(root, "OK").performClick();
        assertEquals(11111, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    static void select(MainActivity a, int id) {
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        // performIdentifierAction returns true only when the menu handled the item, which catches
        // an id missing from the drawer menu.
        assertTrue(a.navigationView.getMenu().performIdentifierAction(id, 0));
        // the host draws no frames: each loop is one frame of the closing slide
        for (int i = 0; i < 60 && a.drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            a.drawerLayout.computeScroll();
        }
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Lets work the item posted to run after the drawer closed, such as starting the chosen
        // screen, run before the caller checks what started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void drawerMenuWorksOnEveryDrawerScreenAndCloses() {
        // With the permission held, nav_send on either screen must open Explorer straight away
        // instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        // Both screens extend MainActivity and share its drawer, so the same menu walk runs on
        // each.
        for (Class<? extends MainActivity> screen : new Class[]{Home.class, History.class}) {
            MainActivity a = Robolectric.buildActivity(screen).setup().get();
            // Reset for each screen, because nav_send is expected to set it to true.
            Home.singleSelect = false;
            select(a, R.id.nav_send);
            assertTrue(Home.singleSelect);
            assertEquals(Explorer.class.getName(), started(a));
            select(a, R.id.nav_receive);
            assertEquals(ScannerActivity.class.getName(), started(a));
            select(a, R.id.nav_history);
            assertEquals(History.class.getName(), started(a));
            select(a, R.id.nav_feedback);
            // Feedback opens a dialog rather than an activity. It is dismissed so the next select
            // starts with no dialog over the drawer.
            Dialog feedback = ShadowDialog.getLatestDialog();
            assertTrue(feedback.isShowing());
            assertNotNull(feedback.findViewById(R.id.feedback_txt));
            feedback.dismiss();
            select(a, R.id.nav_rate);
            // Rate must start a VIEW intent whose data names this app's package.
            Intent rate = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=asav.multishare", rate.getDataString());
        }
    }
}
