/*
 * Robolectric test of the sender's progress screen and its foreground notification while files are
 * fetched over HTTP. The sender service is started with a selected app and document. A session id
 * is read from the app list response, and each file is then requested with that session cookie and
 * the test token. After that the test checks the screen's counters, the confirm dialog on back,
 * the notification's remote views, and the home button, which finishes the screen and stops the
 * service 300 ms later.
 */
package asav.sharein.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SendKit.http;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import asav.multishare.R;
import asav.sharein.SplashScreen;
import unnamed.SendKit;

@RunWith(RobolectricTestRunner.class)
public class SenderActivityTest {

    @Before
    public void setUp() throws Exception {
        // SendKit state is cleared before each test, and its server is stopped after each one.
        SendKit.reset();
    }

    @After
    public void tearDown() throws Exception {
        SendKit.stopServer();
    }

    static String text(View root, int id) {
        // The cast fails if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void progressShowsReceiversSentPercentSpeedAndHomeQuitsAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendKit.selectAppAndDocument(app);
        Intent start = new Intent(app, SenderService.class).setAction("test.action.start");
        Robolectric.buildService(SenderService.class, start).create().startCommand(0, 1);
        // a screen opened before any receiver joined counts a total of 0 while the files go out
        Robolectric.buildActivity(SenderActivity.class).setup();
        // The session id from the app list response is sent as the Cookie on each file request
        // below.
        String session = SendKit.sessionOf(http(SendKit.APP_LIST));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test expects quitting through home to set this back to false.
        SplashScreen.useSenderActivity = true;

        final SenderActivity screen = Robolectric.buildActivity(SenderActivity.class).setup().get();
        View root = screen.findViewById(android.R.id.content);
        // "#1" is the receiver count; the two 0.03 KB figures are the total size and the size per
        // receiver.
        assertEquals("#1", text(root, R.id.totalAllowed));
        assertEquals("0.03 KB", text(root, R.id.totalSize));
        assertEquals("0.03 KB", text(root, R.id.perSize));
        assertEquals("0", text(root, R.id.percent));
        assertEquals(View.INVISIBLE, screen.homeButton.getVisibility());

        // while files are left, back asks first
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.notNow).performClick();
        assertFalse(screen.isFinishing());

        // The three requests fetch a document, an app and one of that app's split APKs, whose path
        // joins the package and the file name with "<-!->".
        for (String path : new String[]{"3file", "com.example.tool", "com.example.tool<-!->split_config.arm64_v8a.apk"}) {
            http("GET /file=" + path + " HTTP/1.1\nCookie: sessionId=" + session + "\nUser-Agent: " + SendKit.TOKEN + "\n\n");
        }
        // Transfer progress reaches the screen asynchronously, so the test waits until the percent
        // text reads "100".
        SendKit.await(() -> screen.percentText.getText().toString().equals("100"));
        assertEquals("0.03 KB", text(root, R.id.totalSent));
        assertEquals(100, ((ProgressBar) root.findViewById(R.id.progressBar)).getProgress());
        assertTrue(text(root, R.id.totalSpeed).endsWith("/s"));
        assertTrue(text(root, R.id.avgSpeed).endsWith("/s"));
        assertEquals(View.VISIBLE, screen.homeButton.getVisibility());

        // the foreground notification shows the same figures
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content view is inflated into a FrameLayout so its texts can be read
        // like the screen's.
        View card = shadowOf(nm).getNotification(8466503).contentView.apply(app, new FrameLayout(app));
        assertEquals("#1", text(card, R.id.totalAllowed));
        assertEquals("0.03 KB", text(card, R.id.totalSize));
        assertEquals("0.03 KB", text(card, R.id.totalSent));
        assertEquals("100", text(card, R.id.percent));

        // all sent: home quits without asking and stops the service 300 ms later
        screen.homeButton.performClick();
        assertTrue(screen.isFinishing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(SenderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(SplashScreen.useSenderActivity);
    }
}
