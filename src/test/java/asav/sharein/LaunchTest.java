/*
 * Starts the app through its launcher intent under Robolectric and checks the launch path. The
 * splash screen opens Home after about two seconds and finishes itself. The ad setting is stored
 * as on when the stats post cannot reach its server. The test then builds Home from the intent it
 * was given and prints the visible text of its window.
 */
package asav.sharein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import asav.sharein.home.Home;
import unnamed.PreferenceHelper;
import unnamed.SharingUtils;

/** The start: launches the app from its launcher intent and prints the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeAfterTwoSecondsAndKeepsAdsWhenOffline() throws Exception {
        // the ad-stat post goes to a closed port on this machine: it fails as offline
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // 1900 ms of main-looper time is still short of the delay, so no activity may have been
        // started yet.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Another 200 ms brings the clock to 2100 ms, past the two-second delay, so Home must now
        // be the next started activity.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The stats post completes asynchronously: the loop polls up to 50 times, 100 ms apart
        // (about five seconds), draining the main looper each time until SHOW_ADS has been
        // written.
        for (int i = 0; i < 50 && !PreferenceHelper.getPreferences(splash).contains("SHOW_ADS"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The post fails against the closed port, and the stored value must then be true;
        // getBoolean's default false keeps a missing key from passing.
        assertTrue(PreferenceHelper.getPreferences(splash).getBoolean("SHOW_ADS", false));

        Activity home = Robolectric.buildActivity(Home.class, next).setup().get();
        StringBuilder shown = new StringBuilder();
        texts(home.getWindow().getDecorView(), shown);
        System.out.println("Opened " + home.getClass().getSimpleName() + ", showing:" + shown);
        assertTrue(shown.length() > 0);
    }

    /**
     * Walks the view tree depth first and appends every shown, non-empty TextView's text on its
     * own indented line.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
