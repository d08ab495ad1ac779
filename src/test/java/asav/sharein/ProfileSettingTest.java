/*
 * Tests the profile screen end to end. The avatar grid, the name fields and their live preview are
 * checked, then what Save writes to preferences. Back and the toolbar home icon must both start a
 * fresh Home that clears the task. A fresh Home is built to confirm it shows the saved profile.
 */
package asav.sharein;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import asav.multishare.R;
import asav.sharein.home.Home;
import asav.sharein.home.HomeTest;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {

    /**
     * Save is the last child of the form that holds the user-name field, so this tap depends on
     * that layout order.
     */
    static void save(ProfileSetting p) {
        ViewGroup form = (ViewGroup) p.userNameEdit.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    /**
     * Both flags must be set exactly, with no others, so that Home restarts in a new task, not on
     * top of the old one.
     */
    static void assertBackOpensFreshHome(Intent home) {
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void chooseAvatarEditNamesSaveAndBackOpensFreshHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.navigationView.getHeaderView(0).performClick();
        ProfileSetting p = Robolectric.buildActivity(ProfileSetting.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Scrolling and draining the looper makes the list bind position 4 before its holder is
        // looked up; otherwise the holder could be null.
        p.avatarList.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        p.avatarList.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The fifth avatar (position 4) maps to drawable e_100, and the save below must store its
        // key "e".
        assertEquals(R.drawable.e_100, HomeTest.drawableOf(p.avatarView));

        // Surrounding spaces and the newline are removed, so " Ali\nce " previews and saves as
        // "Alice".
        p.userNameEdit.setText(" Ali\nce ");
        p.deviceNameEdit.setText("Alice tablet");
        assertEquals("Alice", p.userNameText.getText().toString());
        assertEquals("Alice tablet", p.deviceNameText.getText().toString());
        save(p);
        SharedPreferences prefs = PreferenceHelper.getPreferences(p);
        assertEquals("e", prefs.getString("AVATAR_KEY", null));
        assertEquals("Alice", prefs.getString("userName_KEY", null));
        assertEquals("Alice tablet", prefs.getString("DEVICE_NAME_KEY", null));

        p.onBackPressed();
        Intent back = shadowOf(p).getNextStartedActivity();
        assertBackOpensFreshHome(back);
        Home fresh = Robolectric.buildActivity(Home.class, back).setup().get();
        assertEquals("Alice", fresh.userNameView.getText().toString());
        assertEquals("Alice tablet", fresh.deviceNameView.getText().toString());
        assertEquals(R.drawable.e_100, HomeTest.drawableOf(fresh.avatarView));
    }

    @Test
    public void onlyOneTo37CharactersReachThePreviewAndGetSaved() {
        ProfileSetting p = Robolectric.buildActivity(ProfileSetting.class).setup().get();
        // Without saved values, the defaults are the device model for the user name and
        // manufacturer plus model for the device name, with avatar c_100.
        assertEquals(Build.MODEL, p.userNameText.getText().toString());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, p.deviceNameText.getText().toString());
        assertEquals(R.drawable.c_100, HomeTest.drawableOf(p.avatarView));

        // 37 characters, the longest name accepted.
        String max = "abcdefghijklmnopqrstuvwxyz0123456789A";
        p.userNameEdit.setText(max);
        // A 38th character and a blank-only entry are both refused, so the preview keeps the
        // 37-character name.
        p.userNameEdit.setText(max + "B");
        p.userNameEdit.setText(" \r\n ");
        p.deviceNameEdit.setText("x");
        // Clearing the device name is refused too, leaving "x" in the preview and in preferences.
        p.deviceNameEdit.setText("");
        assertEquals(max, p.userNameText.getText().toString());
        assertEquals("x", p.deviceNameText.getText().toString());
        save(p);
        SharedPreferences prefs = PreferenceHelper.getPreferences(p);
        // The avatar was never changed, so the default key "c" is what Save stores.
        assertEquals("c", prefs.getString("AVATAR_KEY", null));
        assertEquals(max, prefs.getString("userName_KEY", null));
        assertEquals("x", prefs.getString("DEVICE_NAME_KEY", null));

        // the toolbar's close icon goes home like back
        shadowOf(p).clickMenuItem(android.R.id.home);
        assertBackOpensFreshHome(shadowOf(p).getNextStartedActivity());
    }
}
