package asav.sharein.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SendKit.await;
import static unnamed.SendKit.http;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;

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
import unnamed.TransferState;

@RunWith(RobolectricTestRunner.class)
public class SenderConnectorTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        SendKit.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        SendKit.selectAppAndDocument(app);
    }

    @After
    public void tearDown() throws Exception {
        SendKit.stopServer();
    }

    /** Starts the connector and the service it asks for, until the QR code is shown. */
    SenderConnector startWithHotspot() throws Exception {
        final SenderConnector connector = Robolectric.buildActivity(SenderConnector.class).setup().get();
        Intent started = shadowOf(connector).getNextStartedService();
        assertEquals("test.action.start.hotspot", started.getAction());
        Robolectric.buildService(SenderService.class, started).create().startCommand(0, 1);
        await(() -> connector.ssidText.getText().length() > 0);
        return connector;
    }

    @Test
    public void sendShowsHotspotAndQrCountsReceiversAllowsBrowserAndGoesOn() throws Exception {
        final SenderConnector connector = startWithHotspot();

        String ssid = connector.ssidText.getText().toString();
        assertTrue(ssid, ssid.startsWith("AndroidShare_"));
        assertTrue(connector.ipText.getText().toString().matches(" http://[0-9.]+:3080 "));
        assertEquals(View.GONE, connector.progressBar.getVisibility());
        // the QR code holds what the receiver's scanner reads
        Bitmap qr = ((BitmapDrawable) connector.qrImage.getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        JSONObject code = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        assertEquals(ssid, code.getString("name"));
        assertEquals(connector.pwdText.getText().toString(), code.getString("pwd"));
        assertEquals("c", code.getString("pf"));
        assertTrue(connector.ipText.getText().toString().contains(code.getString("ip")));
        assertEquals("#0", connector.connectedText.getText().toString());

        // a receiver asks for the list: it is counted and the sender may go on
        assertTrue(http(SendKit.APP_LIST).startsWith("HTTP/1.1 200 OK"));
        await(() -> connector.connectedText.getText().toString().equals("#1"));
        assertEquals(View.VISIBLE, connector.goOnButton.getVisibility());

        // a browser is unknown: the sender is asked and allows it
        String reply = http("GET / HTTP/1.1\r\nHost: x\r\nUser-Agent: Mozilla/5.0\r\n\r\n");
        assertTrue(reply.startsWith("HTTP/1.1 401"));
        final String browser = SendKit.sessionOf(reply);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("#2", connector.connectedText.getText().toString());
        assertTrue(http("GET / HTTP/1.1\r\nCookie: sessionId=" + browser + "\r\n\r\n").startsWith("HTTP/1.1 200 OK"));

        // back asks first; "not now" stays
        connector.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        close.findViewById(R.id.notNow).performClick();
        assertFalse(close.isShowing());
        assertFalse(connector.isFinishing());

        connector.goOnButton.performClick();
        assertEquals(SenderActivity.class.getName(), shadowOf(connector).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SplashScreen.useSenderActivity);
        assertTrue(connector.isFinishing());
    }

    @Test
    public void singleSendGoesOnWhenTheReceiverJoinsAndQuitStopsTheService() throws Exception {
        Home.singleSelect = true;
        SenderConnector connector = startWithHotspot();
        http(SendKit.APP_LIST);
        await(() -> connector.isFinishing());
        assertEquals(SenderActivity.class.getName(), shadowOf(connector).getNextStartedActivity().getComponent().getClassName());

        // quitting from the connector stops the service after 300 ms
        SenderConnector other = Robolectric.buildActivity(SenderConnector.class).setup().get();
        shadowOf(other).getNextStartedService();
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        assertTrue(other.isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(SenderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(SplashScreen.useSenderActivity);
    }
}
