package asav.sharein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import asav.sharein.home.Home;
import unnamed.PreferenceHelper;
import unnamed.SharingUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeAfterTwoSecondsAndKeepsAdsWhenOffline() throws Exception {
        // the ad-stat post goes to a closed port on this machine: it fails as offline
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        for (int i = 0; i < 50 && !PreferenceHelper.getPreferences(splash).contains("SHOW_ADS"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PreferenceHelper.getPreferences(splash).getBoolean("SHOW_ADS", false));

        Robolectric.buildActivity(Home.class, next).setup();
    }
}
