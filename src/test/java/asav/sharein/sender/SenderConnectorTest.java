/*
 * Drives the sender's connect screen end to end under Robolectric. Each case resets shared state
 * through SendKit, starts SenderConnector, builds the SenderService it asked for, and then talks
 * to the real server on port 3080 with raw HTTP. The screen's text views, dialogs and started
 * intents are read back to check how receivers are counted and when the sender moves on. Server
 * work runs on real threads, so each wait goes through SendKit.await, which idles the main looper
 * between checks. tearDown stops the server so the next case can bind the port again.
 */
package asav.sharein.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SendKit.await;
import static unnamed.SendKit.http;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import asav.multishare.R;
import asav.sharein.SplashScreen;
import asav.sharein.home.Home;
import unnamed.SendKit;
import unnamed.ShareFileDatabase;
import unnamed.ShareHistoryDatabase;
import unnamed.ShareSessionBean;
import unnamed.TransferState;

@RunWith(RobolectricTestRunner.class)
public class SenderConnectorTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        // reset runs first so that any server left by an earlier case is closed and the static
        // counters and selection start empty.
        SendKit.reset();
        app = RuntimeEnvironment.getApplication();
        // Location permission and the location service are both on, the state in which the
        // connector's hotspot flow is run here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Every case serves the same selection: one app with a split and one document, three files
        // in all.
        SendKit.selectAppAndDocument(app);
    }

    @After
    public void tearDown() throws Exception {
        SendKit.stopServer();
    }

    /** Starts the connector and the service it asks for, until the QR code is shown. */
    SenderConnector startWithHotspot() throws Exception {
        final SenderConnector connector = Robolectric.buildActivity(SenderConnector.class).setup().get();
        // Robolectric records started services but does not run them, so the intent is taken and
        // the service is built by hand with that same intent.
        Intent started = shadowOf(connector).getNextStartedService();
        assertEquals("test.action.start.hotspot", started.getAction());
        Robolectric.buildService(SenderService.class, started).create().startCommand(0, 1);
        // The helper returns once the SSID text is filled; await keeps the main looper moving
        // while the service works.
        await(() -> connector.ssidText.getText().length() > 0);
        return connector;
    }

    @Test
    public void sendShowsHotspotAndQrCountsReceiversAndGoesOn() throws Exception {
        final SenderConnector connector = startWithHotspot();

        String ssid = connector.ssidText.getText().toString();
        assertTrue(ssid, ssid.startsWith("AndroidShare_"));
        // The address is shown with a space on each side and the server's port 3080.
        assertTrue(connector.ipText.getText().toString().matches(" http://[0-9.]+:3080 "));
        assertEquals(View.GONE, connector.progressBar.getVisibility());
        // the QR code holds what the receiver's scanner reads
        Bitmap qr = ((BitmapDrawable) connector.qrImage.getDrawable()).getBitmap();
        // The pixels are copied into an int array so ZXing can decode the shown bitmap the way a
        // scanner would.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        JSONObject code = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // The code's JSON must match the screen: name is the SSID, pwd is the password shown, and
        // ip is part of the shown address.
        assertEquals(ssid, code.getString("name"));
        assertEquals(connector.pwdText.getText().toString(), code.getString("pwd"));
        assertEquals("c", code.getString("pf"));
        assertTrue(connector.ipText.getText().toString().contains(code.getString("ip")));
        // With no receiver yet, the counter reads #0.
        assertEquals("#0", connector.connectedText.getText().toString());

        // a receiver asks for the list: it is counted and the sender may go on
        assertTrue(http(SendKit.APP_LIST).startsWith("HTTP/1.1 200 OK"));
        // One list request from the app counts as one receiver, after which the go-on button turns
        // visible.
        await(() -> connector.connectedText.getText().toString().equals("#1"));
        assertEquals(View.VISIBLE, connector.goOnButton.getVisibility());

        // back asks first; "not now" stays
        connector.onBackPressed();
        // The back press opens a dialog rather than closing the screen; notNow dismisses it and
        // the activity keeps running.
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        close.findViewById(R.id.notNow).performClick();
        assertFalse(close.isShowing());
        assertFalse(connector.isFinishing());

        connector.goOnButton.performClick();
        // Going on starts SenderActivity, sets the static flag in SplashScreen, and finishes the
        // connector.
        assertEquals(SenderActivity.class.getName(), shadowOf(connector).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SplashScreen.useSenderActivity);
        assertTrue(connector.isFinishing());
    }

    /** A browser is unknown: the sender is asked, answers with the given button, and the browser's session id is returned. */
    static String browserAnswered(String agent, int button) throws Exception {
        // A request without the app's token or a known session cookie gets 401 with a fresh
        // session cookie, and the sender is asked about the browser.
        String reply = http("GET / HTTP/1.1\r\nHost: x\r\nUser-Agent: " + agent + "\r\n\r\n");
        assertTrue(reply.startsWith("HTTP/1.1 401"));
        // The latest dialog before the request is kept so the wait can tell when a new one, the
        // question, has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click runs the handlers that record the sender's answer before the
        // session id is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return SendKit.sessionOf(reply);
    }

    @Test
    public void anAllowedBrowserIsAReceiverWithItsOwnHistoryAndADeniedOneIsNotCounted() throws Exception {
        // Three clients join: the app via its token, a browser allowed by the positive button, and
        // one denied by the negative button. Only the first two count, giving #2.
        SenderConnector connector = startWithHotspot();
        String phone = SendKit.sessionOf(http(SendKit.APP_LIST));
        String browser = browserAnswered("Firefox Tester", DialogInterface.BUTTON_POSITIVE);
        String denied = browserAnswered("Mozilla/5.0", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("#2", connector.connectedText.getText().toString());
        // A denied session keeps getting 403 on later requests.
        assertTrue(http("GET /list HTTP/1.1\r\nCookie: sessionId=" + denied + "\r\n\r\n").startsWith("HTTP/1.1 403"));

        connector.goOnButton.performClick();
        SenderActivity screen = Robolectric.buildActivity(SenderActivity.class).setup().get();
        assertEquals("#2", screen.totalAllowedText.getText().toString());
        // Both allowed receivers fetch all three files: the document, the base APK by package
        // name, and the split by package name, separator and file name. The app uses LF line ends
        // and its token; the browser uses CRLF and only its cookie.
        for (String path : new String[]{"3file", "com.example.tool", "com.example.tool<-!->split_config.arm64_v8a.apk"}) {
            http("GET /file=" + path + " HTTP/1.1\nCookie: sessionId=" + phone + "\nUser-Agent: " + SendKit.TOKEN + "\n\n");
            http("GET /file=" + path + " HTTP/1.1\r\nCookie: sessionId=" + browser + "\r\n\r\n");
        }
        // Progress reaches 100 once both receivers have fetched every selected byte.
        await(() -> screen.percentText.getText().toString().equals("100"));
        assertEquals(View.VISIBLE, screen.homeButton.getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's custom view is inflated so its counter and percent can be compared
        // with the screen.
        View card = shadowOf(nm).getNotification(8466503).contentView.apply(app, new FrameLayout(app));
        assertEquals("#2", ((TextView) card.findViewById(R.id.totalAllowed)).getText().toString());
        assertEquals("100", ((TextView) card.findViewById(R.id.percent)).getText().toString());

        // the browser's own history session holds what it downloaded
        ShareSessionBean row = null;
        // The browser's history session is found by its device name, which for a browser is the
        // User-Agent it sent.
        for (ShareSessionBean s : new ShareHistoryDatabase(app).loadSessions()) if (s.deviceName.equals("Firefox Tester")) row = s;
        assertEquals("2", row.txType);
        // The browser's session lists two files, the document and the app with its split, not
        // three.
        assertEquals(2, new ShareFileDatabase(app).getFilesBySha(row.id + "").size());
    }

    @Test
    public void singleSendGoesOnWhenTheReceiverJoinsAndQuitStopsTheService() throws Exception {
        // With single select on, the connector goes on by itself as soon as one receiver has asked
        // for the list.
        Home.singleSelect = true;
        SenderConnector connector = startWithHotspot();
        http(SendKit.APP_LIST);
        await(() -> connector.isFinishing());
        assertEquals(SenderActivity.class.getName(), shadowOf(connector).getNextStartedActivity().getComponent().getClassName());

        // quitting from the connector stops the service after 300 ms
        SenderConnector other = Robolectric.buildActivity(SenderConnector.class).setup().get();
        // The second connector's start-service intent is taken off the queue so it cannot be
        // mistaken for a later one.
        shadowOf(other).getNextStartedService();
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        assertTrue(other.isFinishing());
        // The looper is advanced 300 ms before the stopped service is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(SenderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Quitting leaves the SplashScreen flag off, unlike going on.
        assertFalse(SplashScreen.useSenderActivity);
    }
}
