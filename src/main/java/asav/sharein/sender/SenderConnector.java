/*
 * Runs the sender's connect screen. onResume registers three broadcast receivers and, unless the
 * hotspot was already requested, calls startHotspot, which either shows the permission sheet or
 * starts SenderService. onPause unregisters all three, so broadcasts are handled only while the
 * screen is in the foreground. The hotspot-ready broadcast builds the QR code, the connect
 * broadcast refreshes the receiver count, and the permission broadcast either moves straight on or
 * asks the user whether to allow a browser client. hotspotRequested stops the service from being
 * started again on every resume.
 */
package asav.sharein.sender;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import asav.multishare.R;
import asav.sharein.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClientInfo;
import unnamed.GpsUtils;
import unnamed.PermissionSheet;
import unnamed.QrCodeTask;
import unnamed.RequestParams;
import unnamed.ServerState;
import unnamed.SharingUtils;
import unnamed.SocketRequestHandler;
import unnamed.StopServiceTask;
import unnamed.TransferState;

/**
 * The screen after the send button: starts SenderService with the hotspot, shows the QR code, the
 * hotspot's name, passphrase and address and the connected receivers; goes on to SenderActivity.
 */
public class SenderConnector extends AppCompatActivity {

    public ImageView qrImage;
    public TextView ssidText;
    public TextView pwdText;
    public TextView ipText;
    public TextView connectedText;
    public ProgressBar progressBar;
    public Button goOnButton;
    /**
     * Becomes true once the service has been asked to start or is found already running, and stays
     * true for the life of the activity.
     */
    public boolean hotspotRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_connector);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        qrImage = findViewById(R.id.qr);
        ssidText = findViewById(R.id.ssid);
        pwdText = findViewById(R.id.pwd);
        ipText = findViewById(R.id.ip);
        connectedText = findViewById(R.id.connected);
        progressBar = findViewById(R.id.progress);
        goOnButton = findViewById(R.id.goOn);

        // SplashScreen and TestActivity come here while the service already runs.
        if (SharingUtils.isServiceRunning(SenderService.class, this)) {
            // Marking the hotspot as requested stops onResume from starting the service again, and
            // the QR code is built now because the service already runs.
            hotspotRequested = true;
            showQrCode();
        }
    }

    /**
     * Starts the hotspot once the location permission and setting (O+) or the write-settings
     * permission (M to N) allow it; otherwise shows the permission sheet, and onResume asks again.
     */
    public void startHotspot() {
        // From O on, both the fine-location permission and the location setting are needed; before
        // O, the write-settings permission is needed. For example, on O with the permission
        // granted but location switched off, the sheet is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? !GpsUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) || !GpsUtils.isLocationEnabled(this)
                : !GpsUtils.canWriteSettings(this)) {
            // The tag lookup keeps repeated resumes from stacking a second sheet on top of the
            // first.
            if (getSupportFragmentManager().findFragmentByTag("PermissionSheet") == null) {
                new PermissionSheet(false).show(getSupportFragmentManager(), "PermissionSheet");
            }
            // hotspotRequested stays false, so the next onResume, for example after coming back
            // from settings, checks again.
            return;
        }
        hotspotRequested = true;
        Intent intent = new Intent(this, SenderService.class);
        intent.setAction("test.action.start.hotspot");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, startForegroundService is used so that the service can run as a
            // foreground service.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public void showQrCode() {
        // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
        // serial executor.
        new QrCodeTask(this, ssidText, pwdText, qrImage, ipText, progressBar, getSupportActionBar())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void goToSender(View view) {
        // The shared flag is set before switching screens, and finish removes this screen from the
        // back stack.
        SplashScreen.useSenderActivity = true;
        startActivity(new Intent(this, SenderActivity.class));
        finish();
    }

    public void showConnected() {
        // Shows the count as "#" plus the number, e.g. "#2"; the go-on button appears at the first
        // receiver and is never hidden here.
        connectedText.setText("#" + TransferState.receiverCount());
        if (TransferState.receiverCount() > 0) {
            goOnButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume because onPause unregisters all three; the register and
        // unregister calls must stay paired, or unregisterReceiver throws.
        registerReceiver(apReceiver, new IntentFilter("com.asav.sharein.sender.ApReceiver.INTENT"));
        registerReceiver(permissionReceiver, new IntentFilter("asav.sharein.sender.Sender.PermissionBroadcast.INTENT"));
        registerReceiver(connectReceiver, new IntentFilter("asav.sharein.sender.Sender.device_connect_notify.INTENT"));
        showConnected();
        // The receivers are already registered when the service is started here.
        if (!hotspotRequested) {
            startHotspot();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(apReceiver);
        unregisterReceiver(permissionReceiver);
        unregisterReceiver(connectReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving; quitting stops the service after 300 ms.
     */
    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled, so only its two buttons close it.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_sender_coonect_close, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.setCancelable(false);
        view.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // StopServiceTask is posted to the main looper to run 300 ms later, after this
                // screen has been finished.
                new Handler().postDelayed(new StopServiceTask(SenderConnector.this), 300);
                finish();
            }
        });
        view.findViewById(R.id.notNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The hotspot is up: the QR code is made from SenderService.configJson.
     */
    public BroadcastReceiver apReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showQrCode();
        }
    };

    /**
     * SINGLE: the one receiver has joined, go on. MESSAGE: a browser asks to be allowed.
     */
    public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SINGLE needs no answer from the user; the screen goes straight to SenderActivity.
            if (intent.hasExtra("SINGLE")) {
                goToSender(null);
                return;
            }
            try {
                // MESSAGE must be JSON with "ip" and "info"; a missing key or bad JSON goes to the
                // catch, and no dialog is shown.
                JSONObject object = new JSONObject(intent.getStringExtra("MESSAGE"));
                final String ip = object.getString("ip");
                final RequestParams request = new RequestParams();
                request.deviceName = object.getString("info");
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, and which tells them apart.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // an allowed browser is a receiver like an app client
                            SocketRequestHandler.addClient(SenderConnector.this, ip, request, ServerState.instance);
                        } else {
                            // The denied ip is stored as not allowed, replacing any earlier entry
                            // under the same key.
                            TransferState.clients.put(ip, new ClientInfo(false));
                        }
                        // Refreshes the count after either answer.
                        showConnected();
                    }
                };
                new AlertDialog.Builder(SenderConnector.this)
                        .setTitle(R.string.send_allow_title)
                        .setMessage(request.deviceName)
                        .setCancelable(false)
                        .setPositiveButton(R.string.send_allow, answer)
                        .setNegativeButton(R.string.send_deny, answer)
                        .show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Refreshes the count and the button on each connect broadcast.
     */
    public BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showConnected();
        }
    };
}
