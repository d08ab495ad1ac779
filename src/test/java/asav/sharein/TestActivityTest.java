/*
 * Tests the test screen and the splash screen's routing while the sender service runs. The test
 * screen opens History and offers a button. That button starts SenderService with
 * "test.action.start" and opens SenderConnector. The service then serves the app list over HTTP
 * without a hotspot. Both tests mark the service as running through the shadow ActivityManager,
 * and tearDown stops the server and clears that list, so state does not leak between tests.
 */
package asav.sharein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import asav.sharein.history.History;
import asav.sharein.sender.SenderActivity;
import asav.sharein.sender.SenderConnector;
import asav.sharein.sender.SenderService;
import unnamed.SendKit;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the shared sending state left by other tests before this one selects anything.
        SendKit.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        SendKit.stopServer();
        // An emptied services list makes later tests see SenderService as stopped.
        activityManager().setServices(new ArrayList<>());
    }

    org.robolectric.shadows.ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * The splash screen and SenderConnector read running services from ActivityManager; listing
     * SenderService here makes them act as if it were running.
     */
    void markServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SenderService.class);
        activityManager().setServices(Collections.singletonList(info));
    }

    @Test
    public void testScreenOpensHistoryAndItsButtonServesWithoutHotspot() throws Exception {
        SendKit.selectAppAndDocument(app);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(History.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

        ViewGroup content = test.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        Intent service = shadowOf(test).getNextStartedService();
        assertEquals("test.action.start", service.getAction());
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(SenderConnector.class.getName(), next.getComponent().getClassName());

        // Creating the service and delivering its start intent is what starts the HTTP server
        // queried next.
        Robolectric.buildService(SenderService.class, service).create().startCommand(0, 1);
        String list = SendKit.http(SendKit.APP_LIST);
        // The selection made in setUp must come back as a 200 response with a File-Count header of
        // 3; the full response is the failure message.
        assertTrue(list, list.startsWith("HTTP/1.1 200 OK") && list.contains("File-Count: 3\r\n"));

        // the service runs: the sender screen does not start another hotspot
        markServiceRunning();
        SenderConnector connector = Robolectric.buildActivity(SenderConnector.class, next).setup().get();
        // With the service marked running, the connector must start no service of its own.
        assertNull(shadowOf(connector).getNextStartedService());
    }

    @Test
    public void splashReopensTheSenderScreenWhileTheServiceRuns() {
        // While the service runs, the splash screen must finish at once and hand over to the
        // sender, not to Home.
        markServiceRunning();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(SenderConnector.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With the flag set, the splash screen opens SenderActivity in place of SenderConnector.
        SplashScreen.useSenderActivity = true;
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(SenderActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
