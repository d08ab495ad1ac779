/*
 * End-to-end Robolectric tests of the receiving side. setUp plays the sender: it writes a
 * document, a base APK and one split to app storage, registers a fake installed package, fills
 * AppCache.transfers with a selection, and starts SharingServerTask on the loopback address.
 * Downloader is the client that lists and fetches the files. Tests wait with waitFor, which
 * alternates sleeping and idling the main looper, because the transfer runs on worker threads but
 * reports through the main thread. Later tests drive AppInstallerActivity, whose writes
 * ShadowRecordingSession records, and APKInstallService with status intents. Static state is reset
 * in setUp, and the server is stopped after every test.
 */
package asav.sharein.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import asav.multishare.R;
import asav.sharein.home.Home;
import unnamed.AppCache;
import unnamed.MediaStoreProvider;
import unnamed.PreferenceHelper;
import unnamed.SelectionEntry;
import unnamed.ServerState;
import unnamed.ShadowRecordingSession;
import unnamed.ShareFileDatabase;
import unnamed.ShareFileItem;
import unnamed.ShareHistoryDatabase;
import unnamed.ShareSessionBean;
import unnamed.ShareUtils;
import unnamed.SharingServerTask;
import unnamed.SharingUtils;
import unnamed.TransferState;
import unnamed.TransferStats;

/** Jobs 16 and 18: the Downloader receives from the real server on 127.0.0.1:3080, then installs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingSession.class)
public class ReceiverTest {
    /**
     * The package name and split file name are used both when building the fake app and when
     * checking the downloaded paths, so the two sides must agree.
     */
    static final String PKG = "com.example.demo";
    static final String SPLIT = "split_config.arm64_v8a.apk";

    Application app;
    ConnectivityManager cm;
    SharingServerTask server;
    File docSource;
    /**
     * bytes seeds Random with the length, so each array is the same on every run. The three sizes
     * add up to 9000 + 70000 + 5000 = 84000 bytes, the total the history row must record.
     */
    byte[] doc = bytes(9000), base = bytes(70000), split = bytes(5000);

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics and caches outlive a test, so each one is overwritten or cleared here, or
        // leftovers from an earlier test would change the list or the counts.
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        ShareUtils.hotspotAddress = "127.0.0.1";
        Home.singleSelect = false;
        Downloader.sessionCookie = "";
        AppCache.items.clear();
        AppCache.transfers.clear();
        TransferState.clients.clear();
        ShadowRecordingSession.written.clear();
        // The sender's device name is what the received history session must record as deviceName.
        PreferenceHelper.getPreferences(app).edit().putString("DEVICE_NAME_KEY", "Sender Phone").commit();
        // Registering the provider under the media store authority makes media store calls made
        // during the download reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // the sender's files: a document and an installed app with one split
        File dir = new File(app.getFilesDir(), "sender");
        dir.mkdirs();
        docSource = new File(dir, "notes.txt");
        Files.write(docSource.toPath(), doc);
        File apk = new File(dir, "base.apk"), splitApk = new File(dir, SPLIT);
        Files.write(apk.toPath(), base);
        Files.write(splitApk.toPath(), split);
        // sourceDir and splitSourceDirs point at the two APK files written above. That is where
        // the sender side can read the app's base and split from.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Demo";
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.splitSourceDirs = new String[]{splitApk.getPath()};
        shadowOf(app.getPackageManager()).installPackage(info);

        // the selection as Explorer's select path leaves it: headers first, sorted by category
        SelectionEntry appEntry = new SelectionEntry(50001, base.length, "Demo", 0);
        appEntry.subtitle = PKG;
        appEntry.entryNames.add(SPLIT);
        appEntry.entrySizes.add((long) split.length);
        // The document is offered under a title that differs from its file on disk and lies
        // outside ASCII, so the received name must come from the title, not from the source path.
        SelectionEntry docEntry = new SelectionEntry(60001, doc.length, "café.txt", 0);
        docEntry.subtitle = "text/plain";
        docEntry.uri = Uri.fromFile(docSource);
        AppCache.transfers.add(new SelectionEntry(50000, 0, "Applications", 0));
        AppCache.transfers.add(appEntry);
        AppCache.transfers.add(new SelectionEntry(60000, 0, "Documents", 0));
        AppCache.transfers.add(docEntry);
        // Three files means the base APK, its split and the document, with headers not counted.
        // totalSize is 84000. One test raises fileCount to force a mismatch with the entries.
        TransferStats.fileCount = 3;
        TransferStats.totalSize = doc.length + base.length + split.length;

        // the sender's hotspot as the receiver's Wi-Fi network
        cm = app.getSystemService(ConnectivityManager.class);
        setWifi(true);

        SharingServerTask left = SharingServerTask.instance; // a server left running by another test
        // stopServer, then get, waits up to 5 s for the task to end. Idling then runs its
        // completion on the main looper, so the port is free before a new server starts.
        if (left != null && left.getStatus() == AsyncTask.Status.RUNNING) {
            left.stopServer();
            left.get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // another process may hold port 3080 for a while: start again until the server listens
        for (int i = 0; i < 120 && (ServerState.instance == null || ServerState.instance.serverSocket == null); i++) {
            server = SharingServerTask.getInstance(app);
            // Running on the thread pool keeps the main looper free, so the test can keep idling
            // it while the server works.
            server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            try {
                server.get(500, TimeUnit.MILLISECONDS); // ended: the port was taken
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
            } catch (TimeoutException listening) {
                waitFor(() -> ServerState.instance.serverSocket != null);
            }
        }
        assertTrue(server.getStatus() == AsyncTask.Status.RUNNING);
    }

    @After
    public void stopServer() throws Exception {
        // Waiting for the task to end lets the next test's setUp find no running server and bind
        // the port again.
        server.stopServer();
        server.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only networks Robolectric reports as TYPE_WIFI are touched. Passing false gives them
     * cellular transport instead, which the last test uses to make the connection fail.
     */
    void setWifi(boolean wifi) {
        for (Network network : cm.getAllNetworks()) {
            if (cm.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
                shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
                shadowOf(cm).setNetworkCapabilities(network, caps);
            }
        }
    }

    /**
     * Up to 300 rounds of a 20 ms sleep, which gives worker threads wall time, and 20 ms of looper
     * time, which runs their posted results: about 6 s of each. The final assert turns a timeout
     * into a failure rather than a hang.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean finished() {
        // Status 0 is the pending state, 1 is received and -1 is failed, as the tests below
        // assert. The isEmpty check matters because allMatch is true on an empty list.
        return !AppCache.items.isEmpty() && AppCache.items.stream().allMatch(i -> i.status != 0);
    }

    View row(Downloader dl, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the list
        // is scrolled and laid out first.
        dl.fileListView.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return dl.fileListView.findViewHolderForAdapterPosition(position).itemView;
    }

    Downloader receive() throws Exception {
        Downloader dl = Robolectric.buildActivity(Downloader.class).setup().get();
        waitFor(ReceiverTest::finished);
        return dl;
    }

    /**
     * Builds Downloads/<app name>/<kind>/<folder>/<name>. The folder is the per-session name the
     * Downloader chose, read back from dl.downloadFolderName.
     */
    File downloaded(String kind, String folder, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + "/" + kind + "/" + folder + "/" + name);
    }

    @Test
    public void downloadsEveryFileIntoItsFolderRetriesTheFailedOneAndWritesHistory() throws Exception {
        // Only the document fails: items hold the APK, the split and the document, with no
        // headers, so index 2 has status -1 and the counter reads "# 2/3".
        docSource.delete(); // the document fails the first time
        Downloader dl = receive();
        assertEquals(3, AppCache.items.size());
        assertEquals(-1, AppCache.items.get(2).status);
        assertEquals("# 2/3", dl.totalFilesView.getText().toString());

        Files.write(docSource.toPath(), doc);
        // Clicking a failed row retries it, now that the file exists again, and must toast
        // re_trying.
        row(dl, 2).performClick();
        assertEquals(app.getString(R.string.re_trying), ShadowToast.getTextOfLatestToast());
        waitFor(() -> AppCache.items.get(2).status == 1);

        String folder = dl.downloadFolderName;
        // The app's base is saved under its title plus ".apk", and the split goes in a subfolder
        // named after the package.
        assertArrayEquals(base, Files.readAllBytes(downloaded("Apps", folder, "Demo.apk").toPath()));
        assertArrayEquals(split, Files.readAllBytes(downloaded("Apps", folder, PKG + "/" + SPLIT).toPath()));
        assertEquals("café.txt", AppCache.items.get(2).fileName); // a name outside ASCII, as sent
        assertArrayEquals(doc, Files.readAllBytes(downloaded("Files", folder, "café.txt").toPath()));
        assertEquals("# 3/3", dl.totalFilesView.getText().toString());
        assertEquals("100", dl.percentView.getText().toString());
        assertEquals(100, dl.progressBar.getProgress());
        assertTrue(dl.speedView.getText().toString().endsWith("B/s"));
        assertEquals(View.GONE, dl.downloadButton.getVisibility());
        assertEquals("Storage/Download/ShareIn/Files/" + folder,
                ((TextView) row(dl, 2).findViewById(R.id.downloadPath)).getText().toString());
        // The install button shows only on the app row, not on the document row.
        assertEquals(View.VISIBLE, row(dl, 0).findViewById(R.id.install_button).getVisibility());
        assertEquals(View.GONE, row(dl, 2).findViewById(R.id.install_button).getVisibility());

        // txType "1" is the received direction, as History shows it. The session id must be
        // dl.historyId, and size must be the 84000 total as a string.
        ShareSessionBean session = new ShareHistoryDatabase(app).loadSessions().stream()
                .filter(s -> "1".equals(s.txType)).findFirst().get();
        assertEquals(dl.historyId, session.id);
        assertEquals("3", session.count);
        assertEquals("" + (doc.length + base.length + split.length), session.size);
        assertEquals("Sender Phone", session.deviceName);
        // File rows are looked up by the history id as a string. Row 0 is the app, marked
        // multipart because it carries a split.
        List<ShareFileItem> rows = new ShareFileDatabase(app).getFilesBySha("" + dl.historyId);
        assertEquals(3, rows.size());
        assertTrue(rows.stream().allMatch(r -> r.status == 1));
        assertTrue(rows.get(0).isApp && rows.get(0).isMultipart);
        assertEquals("Storage/Download/ShareIn/Files/" + folder, rows.get(2).filePath);
    }

    @Test
    public void installButtonWritesApkAndSplitIntoOneSessionAndServiceGetsTheResult() throws Exception {
        Downloader dl = receive();
        row(dl, 0).findViewById(R.id.install_button).performClick();
        Intent open = shadowOf(dl).getNextStartedActivity();
        assertEquals(AppInstallerActivity.class.getName(), open.getComponent().getClassName());

        // The installer is built from the exact intent the Downloader started, so it gets the file
        // the row pointed at.
        ActivityController<AppInstallerActivity> installer = Robolectric.buildActivity(AppInstallerActivity.class, open).setup();
        assertEquals("Demo.apk", ((TextView) installer.get().findViewById(R.id.fname)).getText().toString());
        // prepLoading hides when preparation ends, and ic_check marks success. Both APKs must land
        // in a single session, recorded by name through ShadowRecordingSession.
        waitFor(() -> AppInstallerActivity.prepLoading.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_check, shadowOf(AppInstallerActivity.prepStatus.getDrawable()).getCreatedFromResId());
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertArrayEquals(base, ShadowRecordingSession.written.get("Demo.apk").toByteArray());
        assertArrayEquals(split, ShadowRecordingSession.written.get(SPLIT).toByteArray());
        Intent result = shadowOf(app).getNextStartedService(); // the commit's status intent
        assertEquals(APKInstallService.class.getName(), result.getComponent().getClassName());
        // circle.searching stays true while the install result is awaited, and the success status
        // below must clear it.
        assertTrue(AppInstallerActivity.circle.searching);

        // the device's installer adds the status to the app's intent; Robolectric's sends it bare
        result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        // Flags 0 and start id 1, delivered the way the system would send the committed session's
        // status.
        Robolectric.buildService(APKInstallService.class, result).create().startCommand(0, 1);
        assertEquals("Installed", ShadowToast.getTextOfLatestToast());
        assertFalse(AppInstallerActivity.circle.searching);
    }

    @Test
    public void refusesANameOutsideItsFolderAndShowsAFailedInstall() throws Exception {
        // Index 3 is the document entry. Its title climbs out of the folder and must be refused,
        // leaving no file at the Files root or in the session folder, while the split at index 1
        // still arrives.
        AppCache.transfers.get(3).title = "../escaped.txt";
        Downloader dl = receive();
        assertEquals(-1, AppCache.items.get(2).status);
        assertFalse(downloaded("Files", "", "escaped.txt").exists());
        assertFalse(downloaded("Files", dl.downloadFolderName, "escaped.txt").exists());
        assertEquals(1, AppCache.items.get(1).status);

        // Deleting the split makes preparing the install fail. That must show ic_cross, stop the
        // circle and start no service.
        assertTrue(downloaded("Apps", dl.downloadFolderName, PKG + "/" + SPLIT).delete()); // the split is gone
        row(dl, 0).findViewById(R.id.install_button).performClick();
        Robolectric.buildActivity(AppInstallerActivity.class, shadowOf(dl).getNextStartedActivity()).setup();
        waitFor(() -> AppInstallerActivity.prepLoading.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_cross, shadowOf(AppInstallerActivity.prepStatus.getDrawable()).getCreatedFromResId());
        assertFalse(AppInstallerActivity.circle.searching);
        assertEquals(null, shadowOf(app).peekNextStartedService());
    }

    @Test
    public void listIsAskedAgainWhileTheCountDiffersAndFailsWithoutWifi() throws Exception {
        // 5 announced against 3 entries: nothing downloads, the button stays visible, and a
        // clicked row only toasts "In Queue". clients is expected to grow by one for each list
        // request.
        TransferStats.fileCount = 5; // announced count differs from the 3 entries
        ActivityController<Downloader> controller = Robolectric.buildActivity(Downloader.class).setup();
        Downloader dl = controller.get();
        waitFor(() -> AppCache.items.size() == 3);
        assertEquals(View.VISIBLE, dl.downloadButton.getVisibility());
        assertTrue(AppCache.items.stream().allMatch(i -> i.status == 0));
        row(dl, 0).performClick();
        assertEquals("In Queue", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TransferState.clients.size());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // RetryListRunnable asks again
        waitFor(() -> TransferState.clients.size() == 2 && AppCache.items.size() == 3);
        // After the activity is destroyed, 1500 ms more of looper time must bring no new list
        // request that would clear the list.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(3, AppCache.items.size()); // no new request cleared the list

        setWifi(false);
        // With the Wi-Fi network shown as cellular, a new Downloader must report that it cannot
        // connect and hide the list layout.
        Downloader offline = Robolectric.buildActivity(Downloader.class).setup().get();
        waitFor(() -> offline.requestStatusView.getText().toString().startsWith("Unable"));
        assertEquals("Unable to connect 127.0.0.1", offline.requestStatusView.getText().toString());
        assertEquals(View.GONE, offline.downloadListLayout.getVisibility());
    }

    @Test
    public void installServiceHandlesUserActionAndFailure() throws Exception {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Intent pending = new Intent(app, APKInstallService.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm);
        // A pending user action must start the nested confirm intent with FLAG_ACTIVITY_NEW_TASK,
        // which a start from a service context needs, and then the service stops itself.
        APKInstallService service = Robolectric.buildService(APKInstallService.class, pending).create().startCommand(0, 1).get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // resumed is static and is set false before the failure case. In this case the test
        // expects the failure's status message as a toast.
        AppInstallerActivity.resumed = false;
        Intent failed = new Intent(app, APKInstallService.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "Conflict");
        Robolectric.buildService(APKInstallService.class, failed).create().startCommand(0, 2);
        assertEquals("Conflict", ShadowToast.getTextOfLatestToast());
    }
}
