/*
 * Checks the rate prompt that Home shows after several openings, with its state kept in
 * PreferenceHelper's preferences. Each opening builds a new Home and returns how many dialogs have
 * been shown so far, so the count rises by one exactly when a prompt appears. The keys
 * OPENED_TIME, RATE_LATER_DAY_KEY and NEVER_RATE_KEY are read and set directly to move the prompt
 * through its states.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import asav.multishare.R;
import asav.sharein.home.Home;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens a drawer screen and returns how many dialogs have been shown so far. */
    static int open() {
        // Robolectric's list of shown dialogs grows across the whole case, so the value returned
        // is cumulative.
        Robolectric.buildActivity(Home.class).setup();
        return ShadowDialog.getShownDialogs().size();
    }

    static void tap(int button) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(button).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void promptAfterFiveOpeningsLaterWaitsMoreThanADayNeverEndsIt() {
        // The first five openings show nothing and raise the counter to 5; the sixth shows the
        // prompt.
        for (int i = 0; i < 5; i++) assertEquals(0, open());
        assertEquals(5, prefs.getInt("OPENED_TIME", 0));
        assertEquals(1, open());
        tap(R.id.rate_later);
        // A day number is milliseconds since the epoch divided by 86 400 000, the number of
        // milliseconds in a day.
        long today = System.currentTimeMillis() / 86400000L;
        assertEquals(today, prefs.getLong("RATE_LATER_DAY_KEY", 0));

        // On the same day, or with the stored day one day back, nothing shows. Two days back, the
        // prompt appears again, so "later" waits more than a whole day.
        assertEquals(1, open());
        prefs.edit().putLong("RATE_LATER_DAY_KEY", today - 1).commit();
        assertEquals(1, open());
        prefs.edit().putLong("RATE_LATER_DAY_KEY", today - 2).commit();
        assertEquals(2, open());

        tap(R.id.rate_never);
        // Never stores false under NEVER_RATE_KEY; the default is read as true, so a missing key
        // would fail the check.
        assertFalse(prefs.getBoolean("NEVER_RATE_KEY", true));
        prefs.edit().putLong("RATE_LATER_DAY_KEY", 0).commit();
        // After never, even a cleared later day does not bring the prompt back, and the counter
        // has stayed at 6 through ten openings.
        assertEquals(2, open());
        assertEquals(6, prefs.getInt("OPENED_TIME", 0));
    }

    @Test
    public void rateNowOpensTheStoreAndEndsThePromptDrawerRateFallsBackToWebStore() {
        // With the counter already at 5, the first opening shows the prompt.
        prefs.edit().putInt("OPENED_TIME", 5).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        tap(R.id.rate_now);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=asav.multishare", store.getDataString());
        // Rating now also ends the prompt, so the next opening adds no dialog.
        assertFalse(prefs.getBoolean("NEVER_RATE_KEY", true));
        assertEquals(1, open());

        // no store app: only a browser answers, so the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=asav.multishare");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }
}
