/*
 * Shared by the sender tests. reset and stopServer clear static state and the server on port 3080
 * between cases. selectAppAndDocument installs a fake app and fills AppCache and TransferStats
 * with what the server will offer. http, body, sessionOf and await talk to that server and wait on
 * it. A case calls reset, then makes a selection, starts SenderService, sends requests, and calls
 * stopServer at the end.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import asav.sharein.SplashScreen;
import asav.sharein.home.Home;
import asav.sharein.sender.SenderService;

/** Shared setup of the sender tests: a clean state, a selection to serve, a raw client for port 3080. */
public class SendKit {

    /**
     * The User-Agent value the app sends; a request carrying it is treated as the app rather than
     * a browser.
     */
    public static final String TOKEN = "AsAvR783kgskdugy7seriut";
    /**
     * The app's list request, with LF line ends, a device name and the JSON content type.
     */
    public static final String APP_LIST = "GET /list HTTP/1.1\nDevice-Name: Pixel Tester\nUser-Agent: " + TOKEN
            + "\nProfile-Pic: d\nContent-Type: application/json\n\n";

    public static void reset() throws Exception {
        // Any server from an earlier case is closed first, so the probe below sees only other
        // holders of the port.
        stopServer();
        // another process may hold port 3080 for a while (several test runs on one machine)
        for (int i = 0; i < 600; i++) {
            try (ServerSocket free = new ServerSocket(3080)) {
                break;
            } catch (BindException taken) {
                Thread.sleep(100);
            }
        }
        // baseUrl points at the same local address FeedbackTest uses.
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        // Every static collection and counter that the server and screens use goes back to empty
        // or zero.
        TransferState.clients.clear();
        TransferState.activeTransfers.clear();
        AppCache.transfers.clear();
        TransferStats.fileCount = 0;
        TransferStats.totalSize = 0;
        TransferStats.transferredBytes.set(0);
        SenderService.configJson = "";
        SenderService.startTime = 0;
        SenderService.elapsedTime = 0;
        SplashScreen.useSenderActivity = false;
        Home.singleSelect = false;
    }

    /** Closes the server socket and lets the task finish here, so its onPostExecute cannot close the next test's server. */
    public static void stopServer() throws Exception {
        ServerState state = ServerState.instance;
        if (state == null || state.delegate == null) {
            return;
        }
        // The server task is held inside the provider that ServerState keeps.
        SharingServerTask task = ((DelegatingProvider) state.delegate).delegate;
        task.stopServer();
        // get waits up to 5 s for the task's background work to end after its socket is closed.
        task.get(5, TimeUnit.SECONDS);
        // Idling runs the queued onPostExecute now, while this case still owns the server.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the delegate makes any later call return at once.
        state.delegate = null;
    }

    /** Selection: the app com.example.tool (base APK + one split) and the document notes (text/plain). */
    public static void selectAppAndDocument(Context context) throws Exception {
        File dir = Files.createTempDirectory("send").toFile();
        // Sizes: the base is 14 bytes, the split 5 and the document 12, 31 in all.
        File base = write(new File(dir, "base.apk"), "BASE-APK-BYTES");
        File split = write(new File(dir, "split_config.arm64_v8a.apk"), "SPLIT");
        File doc = write(new File(dir, "notes"), "hello sender");

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tool";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.tool";
        info.applicationInfo.nonLocalizedLabel = "Tool";
        info.applicationInfo.sourceDir = base.getPath();
        info.applicationInfo.splitSourceDirs = new String[]{split.getPath()};
        shadowOf(context.getPackageManager()).installPackage(info);

        // Header entries carry size 0 and are not files.
        SelectionEntry appHeader = new SelectionEntry(50000, 0, "Application", 0);
        SelectionEntry app = new SelectionEntry(50001, base.length(), "Tool", 0);
        app.subtitle = "com.example.tool";
        // The split is listed by file name and size on the app's entry, not as an entry of its
        // own.
        app.entryNames.add(split.getName());
        app.entrySizes.add(split.length());
        SelectionEntry docHeader = new SelectionEntry(60000, 0, "Document", 0);
        SelectionEntry note = new SelectionEntry(60001, doc.length(), "notes", 0);
        note.subtitle = "text/plain";
        note.uri = Uri.fromFile(doc);
        AppCache.transfers.add(appHeader);
        AppCache.transfers.add(app);
        AppCache.transfers.add(docHeader);
        AppCache.transfers.add(note);
        // Three files are offered: the base APK, the split and the document; the two headers do
        // not count.
        TransferStats.fileCount = 3;
        TransferStats.totalSize = base.length() + split.length() + doc.length();
    }

    private static File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** One request on its own connection to 127.0.0.1:3080; the reply is read to EOF (bytes as Latin-1). */
    public static String http(String request) throws Exception {
        // Refused connections are retried every 20 ms for 10 s, since the server may not be
        // listening yet; other errors go to the caller.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 3080)) {
                // A read that blocks for 10 s fails instead of hanging the case.
                socket.setSoTimeout(10000);
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The reply is read until the server closes the connection, so it arrives whole.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                // Latin-1 maps each byte to one char, so the string's length equals the byte
                // count.
                return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    public static String body(String reply) {
        // Returns everything after the first blank CRLF line; the reply must have one.
        return reply.substring(reply.indexOf("\r\n\r\n") + 4);
    }

    public static String sessionOf(String reply) {
        // 22 is the length of "Set-Cookie: sessionId=", so i points at the id, which runs to the
        // next CRLF.
        int i = reply.indexOf("Set-Cookie: sessionId=") + 22;
        return reply.substring(i, reply.indexOf("\r\n", i));
    }

    /** Runs the main looper until the condition holds (real threads work meanwhile), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs UI work posted by server threads, so the condition sees its
            // effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails with "timed out" once 10 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
