/*
 * Runs the sending side of a file share as a foreground service: it brings up a Wi-Fi hotspot,
 * starts the SharingServerTask that sends files, and keeps a progress notification up to date.
 * onCreate must run first, because it fetches the task, registers the two progress receivers and
 * creates the handler, and on Oreo and later it also enters the foreground. onStartCommand then
 * either starts the task directly or starts a hotspot, and a successful hotspot start leads into
 * startSending. startSending publishes the hotspot SSID, passphrase and avatar as JSON in
 * configJson and sends a broadcast to ApReceiver. Status and client-connect broadcasts recompute
 * counts and redraw the shared RemoteViews through updateNotification, and onDestroy stops the
 * hotspot and server before ending the process.
 */
package asav.sharein.sender;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.LocalOnlyHotspotReservation;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import asav.multishare.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

import unnamed.PreferenceHelper;
import unnamed.SharingServerTask;
import unnamed.SharingUtils;
import unnamed.TransferState;
import unnamed.TransferStats;
import unnamed.WifiApManager;

/**
 * Service that starts a hotspot and sends files to connected clients
 *
 * @see SharingServerTask
 */

public class SenderService extends Service {

    /**
     * JSON representation of details like SSID and auth credentials
     * of the hotspot created and this device's avatar.
     */
    public static String configJson = "";
    /**
     * saved state & settings of hotspot
     */
    public static WifiConfiguration savedApConfig;
    /**
     * time of the first file request and time the sending finished (ms)
     */
    public static volatile long startTime, elapsedTime;
    /**
     * SSID of the started hotspot
     */
    public String hotspotSsid = "";
    /**
     * passphrase of the started hotspot
     */
    public String hotspotPassword = "";
    /**
     * capable devices on Oreo+
     * can generate their own created hotspot
     */
    public LocalOnlyHotspotReservation hotspotReservation = null;
    /**
     * Used as the tag for every Log.d call in this service; the Log.e calls use the class name
     * instead.
     */
    public String logTag = "TAG";
    /**
     * Assigned in onCreate before buildNotification runs there, since buildNotification needs it
     * to look up and create the channel.
     */
    public NotificationManager notificationManager;
    /**
     * Created by buildNotification together with notificationViews and reused by
     * updateNotification to rebuild the notification; null until buildNotification has run.
     */
    public NotificationCompat.Builder notificationBuilder;
    public RemoteViews notificationViews;
    /**
     * Obtained from SharingServerTask.getInstance in onCreate, and set to null in onDestroy after
     * its server is stopped.
     */
    public SharingServerTask sendTask;
    /**
     * Number of receivers reported by TransferState; both this and totalBytes start at 0 and are
     * filled in by the receivers below.
     */
    public int connectedCount;
    /**
     * Total volume to send, TransferStats.totalSize times connectedCount; for example, 40 MB sent
     * to 3 receivers gives 120 MB.
     */
    public long totalBytes;
    /**
     * Created in onCreate on the thread running it and passed to startLocalOnlyHotspot, so the
     * hotspot callbacks run on that thread.
     */
    public Handler handler;

    /**
     * Handles sending-status broadcasts by filling in missing totals and redrawing the progress
     * notification.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The count and total are filled in only while they are still below 1, so a status
            // update never overwrites values already set by deviceConnectReceiver.
            if (connectedCount < 1)
                connectedCount = TransferState.receiverCount();

            if (totalBytes < 1)
                totalBytes = TransferStats.totalSize * connectedCount;

            // The views and builder exist only after buildNotification has run; until then an
            // update is just logged.
            if (notificationViews != null && notificationBuilder != null)
                updateNotification(SenderService.this);
            else
                Log.d(logTag, "Sender Service--onReceive: ");

        }
    };

    /**
     * Reads the bytes sent so far from TransferStats, writes count, sizes and percentage into the
     * shared RemoteViews, and reposts the notification.
     */
    public static void updateNotification(SenderService service) {

        long sent = TransferStats.sentBytes();

        // The multiplication comes before the division so precision is kept, e.g. 25 MB sent of
        // 100 MB gives 100*25/100 = 25 rather than 0; a zero total shows 0 instead of dividing by
        // zero.
        int percent = service.totalBytes > 0 ? (int) (100L * sent / service.totalBytes) : 0;

        service.notificationViews.setTextViewText(R.id.totalAllowed, "#" + service.connectedCount);
        service.notificationViews.setTextViewText(R.id.totalSize, SharingUtils.formatSize(service.totalBytes));
        service.notificationViews.setTextViewText(R.id.totalSent, SharingUtils.formatSize(sent));
        service.notificationViews.setTextViewText(R.id.percent, "" + percent);
        service.notificationViews.setProgressBar(R.id.progress, 100, percent, false);
        // Uses the same id as startForeground, so the foreground notification is replaced in place
        // rather than a second one being posted.
        service.notificationManager.notify(8466503, service.notificationBuilder.build());

    }

    /**
     * Unlike statusReceiver, this recomputes count and total on every client connection, so each
     * new client raises the total; it calls updateNotification directly, so the views must already
     * exist from buildNotification.
     */
    public BroadcastReceiver deviceConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            connectedCount = TransferState.receiverCount();
            totalBytes = TransferStats.totalSize * connectedCount;

            updateNotification(SenderService.this);

        }
    };

    /**
     * Starts asynchronous tasks
     * <p>
     * Tracks sending progress and notifies sender
     * <p>
     * Based on {@link Build#VERSION_CODES#O} builds Notification accordingly
     */
    public final void startSending() {

        // Sets the server running and advertises the hotspot once hotspot credentials are known;
        // called from the hotspot start paths in onStartCommand.
        Log.d(logTag, "Received user starts foreground intent" + sendTask.getStatus());

        // The task is started only when it is not already RUNNING, so a repeated call does not
        // execute it a second time.
        if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.RUNNING) {

            // THREAD_POOL_EXECUTOR lets the server run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // On Oreo and later onCreate has already entered the foreground; older versions enter
            // it here, once the task is started.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                startForeground(8466503, buildNotification());
            }
            String ssid = hotspotSsid;
            String pwd = hotspotPassword;

            // The saved avatar, or "c" when none is stored, goes into the JSON alongside the
            // hotspot credentials.
            String avPic = PreferenceHelper.getPreferences(this).getString("AVATAR_KEY", "c");

            String json = SharingUtils.generateJson(ssid, pwd, null, avPic);
            // Static, so other components can read the current hotspot details from here once
            // sending has started.
            configJson = json;
            Log.d(logTag, "onStartCommand: " + SharingUtils.generateJson(ssid, pwd, null, avPic));

            String data = SharingUtils.generateJson(ssid, pwd, null, avPic);

            // An empty JSON leaves nothing to advertise, so the server, the foreground state and
            // the service are all stopped.
            if (!TextUtils.isEmpty(data)) {

                /*
                 * hotspot details broadcast to ApReceiver
                 */

                Intent intent1 = new Intent();
                intent1.setAction("com.asav.sharein.sender.ApReceiver.INTENT");
                // Limiting the broadcast to this package means only this app's own receivers get
                // it.
                intent1.setPackage(getPackageName());

                intent1.putExtra("SENDER_BEAN", "SENDER_BEAN");
                intent1.putExtra("ssid", hotspotSsid);
                intent1.putExtra("pwd", hotspotPassword);

                sendBroadcast(intent1);

            } else {
                sendTask.stopServer();
                stopForeground(true);
                stopSelf();
            }

        }
        return;
    }

    /*
     * registers broadcast receivers for updating Notification
     * inits asyncTask to send files
     */
    @Override
    public void onCreate() {

        // Sets up everything onStartCommand and the receivers rely on: the notification manager,
        // the send task, both broadcast receivers and the handler.
        super.onCreate();

        // get System notification Service
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Fetched once here; every later start, stop and status check in this service uses this
        // instance.
        sendTask = SharingServerTask.getInstance(this);

        /*
         * for receiving updates on Sending status
         */
        registerReceiver(statusReceiver, new IntentFilter("com.asav.sharein.sender.SenderStatusReceiver.INTENT"));

        // for receiving updates when Client device connects
        registerReceiver(deviceConnectReceiver, new IntentFilter("asav.sharein.sender.Sender.device_connect_notify.INTENT"));
        // Bound to the thread running onCreate; hotspot callbacks are later delivered through it.
        handler = new Handler();

        /*
         * Start foreground if Build is {@link Build.VERSION_CODES.O} above
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(8466503, buildNotification());

        }

        return;
    }

    /**
     * Builds Notification for {@link Service#startForeground(int, Notification)}
     * <p>
     * On Oreo+ a notification channel with {@link NotificationManager#IMPORTANCE_DEFAULT} is created
     *
     * @return Notification based on Build Version
     */
    public final Notification buildNotification() {

        // Creates the notification channel when needed, fresh RemoteViews showing zero progress,
        // and the builder that updateNotification reuses.
        final String FOREGROUND_CHANNEL_ID = "FOREGROUND_CHANNEL_SENDER";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The channel is created only if it does not exist yet; later builds reuse it.
            if (notificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(
                        FOREGROUND_CHANNEL_ID,
                        "Sender Stats",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Tapping the notification opens SenderActivity in a new task, clearing any existing one.
        Intent notificationIntent = new Intent(this, SenderActivity.class);
        notificationIntent.setAction("test.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_UPDATE_CURRENT lets a later build with the same request code 0 replace the extras
        // of an earlier PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new RemoteViews replaces the field on every build, so updateNotification always edits
        // the views of the latest notification.
        notificationViews = new RemoteViews(getPackageName(), R.layout.sender_notification);

        notificationViews.setTextViewText(R.id.totalAllowed, "#" + 0);
        // The total shown here is TransferStats.totalSize for a single receiver, since the
        // receiver count is not known yet.
        notificationViews.setTextViewText(R.id.totalSize, SharingUtils.formatSize(TransferStats.totalSize));
        notificationViews.setTextViewText(R.id.totalSent, SharingUtils.formatSize(0L));
        notificationViews.setTextViewText(R.id.percent, "" + 0);
        notificationViews.setProgressBar(R.id.progress, 100, 0, false);

        // Before Oreo there are no channels, so the builder gets a null channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationBuilder = new NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID);
        else
            notificationBuilder = new NotificationCompat.Builder(this, null);

        // Ongoing keeps the notification from being swiped away, and only-alert-once keeps the
        // frequent progress reposts silent.
        notificationBuilder
                .setCustomContentView(notificationViews)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setCategory("service")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        return notificationBuilder.build();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents and broadcasts.
        return null;
    }

    /**
     * Starts sending if action is not null
     *
     * @param intent current intent to be fired
     * @param flags  integer for service start types
     * @param start  start ID for multiple service starts identification
     * @return {@link #START_NOT_STICKY}
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int start) {


        // A null intent means there is no action to handle, so the service stops at once.
        if (intent == null) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }


        final String action = intent.getAction();

        // Handles two actions: one starts the server directly, the other starts a hotspot first;
        // any other action ends in the shared stop at the bottom.
        switch (action) {
            case "test.action.start":
                Log.d(logTag, "Received user starts foreground intent");
                // The server is stopped first, and the task is then executed again if its status
                // is not RUNNING.
                sendTask.stopServer();

                Log.d(logTag, "Received user starts foreground intent" + sendTask.getStatus());

                if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Unlike startSending, this uses execute, which runs the task on the serial
                    // AsyncTask executor.
                    sendTask.execute();

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForeground(8466503, buildNotification());
                    }
                    String ssid = hotspotSsid;
                    String pwd = hotspotPassword;

                    String avPic = PreferenceHelper.getPreferences(this).getString("AVATAR_KEY", "c");
                    Log.d(logTag, "onStartCommand: " + SharingUtils.generateJson(ssid, pwd, null, avPic));

                    String data = SharingUtils.generateJson(ssid, pwd, null, avPic);

                    if (!TextUtils.isEmpty(data)) {

                        Intent intent1 = new Intent();
                        intent1.setAction("com.asav.sharein.sender.ApReceiver.INTENT");
                        intent1.setPackage(getPackageName());
                        String json = SharingUtils.generateJson(ssid, pwd, null, avPic);
                        // Here the extra carries the full JSON, whereas startSending sends
                        // separate ssid and pwd extras.
                        intent1.putExtra("SENDER_BEAN", json);

                        sendBroadcast(intent1);

                        // Returns on success; an empty JSON stops the server and breaks out to the
                        // shared stop at the end.
                        return START_NOT_STICKY;
                    } else
                        sendTask.stopServer();

                } else
                    return START_NOT_STICKY;
                break;

            // Every path in this case returns, so it never falls through to default.
            case "test.action.start.hotspot":

                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    // On Oreo and later a local-only hotspot needs fine location permission;
                    // without it a toast is shown and the method returns without stopping the
                    // service.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Location Permission missing", Toast.LENGTH_SHORT).show();
                        return START_NOT_STICKY;
                    }
                    // Android chooses the SSID and passphrase; the callbacks, run through handler,
                    // decide whether sending starts or the service stops.
                    wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {

                        @Override
                        public void onStarted(LocalOnlyHotspotReservation reservation) {
                            super.onStarted(reservation);

                            // Kept so that stopHotspot can close it, which turns the hotspot off.
                            hotspotReservation = reservation;

                            // Android 11 and later expose the credentials through
                            // SoftApConfiguration; earlier Oreo-era versions expose them through
                            // WifiConfiguration.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                hotspotSsid = reservation.getSoftApConfiguration().getSsid();
                                hotspotPassword = reservation.getSoftApConfiguration().getPassphrase();
                            } else {
                                hotspotSsid = reservation.getWifiConfiguration().SSID;
                                hotspotPassword = reservation.getWifiConfiguration().preSharedKey;
                            }

                            // Sending starts only after the hotspot is up, so the JSON and
                            // broadcast carry the hotspot's actual credentials.
                            startSending();

                            Log.d(logTag, "onStarted: " + hotspotSsid + "  " + hotspotPassword);

                        }

                        @Override
                        public void onFailed(int reason) {
                            // When the hotspot cannot start, nothing can be sent, so the service
                            // leaves the foreground and stops.
                            super.onFailed(reason);
                            stopForeground(true);
                            stopSelf();
                            Toast.makeText(SenderService.this, "Unable to start Hotspot", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStopped() {
                            // Once the system stops the hotspot, clients lose the connection, so
                            // the service stops as well.
                            super.onStopped();
                            Toast.makeText(SenderService.this, "Hotspot stopped", Toast.LENGTH_SHORT).show();
                            stopForeground(true);
                            stopSelf();
                        }
                    }, handler);
                    return START_NOT_STICKY;

                } else {

                    // Before Oreo the hotspot is configured and switched on through hidden
                    // WifiManager methods; station Wi-Fi is switched off first.
                    if (wifiManager.isWifiEnabled() || SharingUtils.isHotspotEnabled(this))
                        wifiManager.setWifiEnabled(false);

                    WifiApManager apManager = WifiApManager.create((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE));
                    if (apManager != null) {
                        // The current AP configuration is kept in the static savedApConfig so
                        // stopHotspot can restore it later.
                        savedApConfig = apManager.getConfiguration();
                    }

                    // A hotspot that is already running is disabled before it is reconfigured.
                    if (SharingUtils.isHotspotEnabled(this)) {
                        if (savedApConfig != null)
                            apManager.setEnabled(savedApConfig, false);
                    }

                    WifiConfiguration config = new WifiConfiguration();
                    hotspotSsid = "ShareIt2";
                    StringBuilder ba = new StringBuilder();
                    String chars = "abcdefghijklmnopqrstuvwxyz1234567890";
                    Random rnd = new SecureRandom();
                    // Builds an 8-character passphrase from the 36-character alphabet; nextFloat
                    // is in [0,1), so the index is 0 to 35, e.g. 0.5 * 36 = 18 picks 's'.
                    while (ba.length() < 8) {
                        int index = (int) (rnd.nextFloat() * chars.length());
                        ba.append(chars.charAt(index));
                    }
                    hotspotPassword = ba.toString();
                    config.SSID = hotspotSsid;
                    config.preSharedKey = hotspotPassword;
                    // Sets up a WPA/WPA2 pre-shared-key configuration with the generated SSID and
                    // passphrase.
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    // profile
                    boolean isProfileExists = true;
                    // Checks for a hidden mWifiApProfile field in WifiConfiguration; if it is
                    // absent, the next step is skipped.
                    try {
                        Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                        isProfileExists = field != null ? true : false;
                    } catch (NoSuchFieldException e) {
                        isProfileExists = false;

                    }
                    if (isProfileExists) {
                        try {

                            Field wifiApProfileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                            wifiApProfileField.setAccessible(true);
                            // When that profile object is present, its SSID and key are set to the
                            // same values as config; any reflection failure is printed and
                            // ignored.
                            Object wifiApConfig = wifiApProfileField.get(config);
                            wifiApProfileField.setAccessible(false);

                            if (wifiApConfig != null) {
                                Field wifiApConfigSsidField = wifiApConfig.getClass().getDeclaredField("SSID");
                                wifiApConfigSsidField.setAccessible(true);
                                wifiApConfigSsidField.set(wifiApConfig, config.SSID);
                                wifiApConfigSsidField.setAccessible(false);

                                Field wifiApConfigPskField = wifiApConfig.getClass().getDeclaredField("key");
                                wifiApConfigPskField.setAccessible(true);
                                wifiApConfigPskField.set(wifiApConfig, config.preSharedKey);
                                wifiApConfigPskField.setAccessible(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // setWifiApEnabled is reached by reflection, and any failure along the way
                    // counts as false.
                    boolean result = false;
                    try {
                        Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                        result = (Boolean) method.invoke(wifiManager, config, true);
                    } catch (Exception ex) {
                        Log.e(this.getClass().toString(), "", ex);
                        result = false;

                    }
                    // Sending starts only if the hotspot was enabled; otherwise the service stops
                    // and a toast reports the failure.
                    if (result) {
                        Log.d(logTag, "started hotspot: ");
                        startSending();
                        return START_NOT_STICKY;

                    } else {
                        stopForeground(true);
                        stopSelf();
                        Toast.makeText(this, "Unable to start Hotspot", Toast.LENGTH_SHORT).show();
                        return START_NOT_STICKY;
                    }

                }
            // Unknown actions fall through to the shared stop below.
            default:
                break;

        }
        // Reached by unknown actions and by a direct start whose JSON was empty.
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;

    }

    /**
     * Turns off whichever kind of hotspot this service started: on Oreo and later it closes the
     * reservation, and on older versions it disables the system AP.
     */
    public void stopHotspot() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (hotspotReservation != null)
                hotspotReservation.close();

        } else {
            if (SharingUtils.isHotspotEnabled(SenderService.this)) {
                Log.d(logTag, "onDestroy: STOP AP");
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                // Before Pie the saved configuration is written back through reflection, replacing
                // the SSID and passphrase set in onStartCommand.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    try {
                        Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                        boolean setConfigResult = (Boolean) method.invoke(wifiManager, savedApConfig);
                    } catch (Exception ex) {
                        Log.e(this.getClass().toString(), "", ex);

                    }
                }
                // The AP is then disabled using whatever configuration it currently reports.
                WifiApManager apManager = WifiApManager.create(wifiManager);
                if (apManager != null) {
                    // Disable HotSpot
                    WifiConfiguration config = apManager.getConfiguration();
                    apManager.setEnabled(config, false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers, then clears caches, stops the hotspot and stops the server.
        super.onDestroy();
        Log.d(logTag, "onDestroy: SEnder Service");
        unregisterReceiver(statusReceiver);
        unregisterReceiver(deviceConnectReceiver);
        // Each cleanup step sits in its own try, so a failure in one does not skip the ones after
        // it.
        try {
            SharingUtils.clearCaches(getApplicationContext());
        } catch (Exception ignored) {
        }
        try {
            stopHotspot();
        } catch (Exception ignored) {
        }

        // After the server is stopped, System.exit(0) ends the whole process, including any other
        // component of the app still running.
        try {
            sendTask.stopServer();
            sendTask = null;
        } catch (Exception ignored) {

        }
        /*
         * kill app
         */
        System.exit(0);

    }

}
