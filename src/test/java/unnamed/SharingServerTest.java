/*
 * Checks the sharing server that SenderService starts on port 3080, using SendKit's raw HTTP
 * client. The app, known by its token, gets the selection as JSON with a session cookie, then
 * fetches each file with that cookie. A browser is first answered 401 while the sender is asked
 * about it; an allowed session then gets an HTML page, and a denied one gets 403. Side effects are
 * checked too: history sessions and files in the databases, TransferStats, and
 * TransferState.clients.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SendKit.body;
import static unnamed.SendKit.http;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import asav.sharein.sender.SenderService;

@RunWith(RobolectricTestRunner.class)
public class SharingServerTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        SendKit.reset();
        app = RuntimeEnvironment.getApplication();
        SendKit.selectAppAndDocument(app);
        // The service is started with a test action and driven by hand, since Robolectric does not
        // run started services itself.
        Intent start = new Intent(app, SenderService.class).setAction("test.action.start");
        Robolectric.buildService(SenderService.class, start).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        SendKit.stopServer();
    }

    static String get(String path, String session) throws Exception {
        // File requests as the app sends them, with LF line ends, the session cookie and the
        // token.
        return http("GET /file=" + path + " HTTP/1.1\nCookie: sessionId=" + session + "\nUser-Agent: " + SendKit.TOKEN + "\n\n");
    }

    @Test
    public void serveListFilesApkAndSplitToTheAppAndWriteHistory() throws Exception {
        String list = http(SendKit.APP_LIST);
        assertTrue(list, list.startsWith("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"));
        // File-Count is 3: the base APK, the split and the document.
        assertTrue(list.contains("\r\nFile-Count: 3\r\n"));
        String session = SendKit.sessionOf(list);
        JSONArray rows = new JSONArray(body(list));
        assertEquals(3, rows.length());
        JSONObject apk = rows.getJSONObject(0);
        assertEquals("com.example.tool", apk.getString("path"));
        // The app row comes first, marked as an app in several parts with its split names. Its
        // split follows as a row of its own, with the path joined by <-!->, and the document comes
        // last.
        assertTrue(apk.getBoolean("is_app") && apk.getBoolean("multipart"));
        assertEquals("split_config.arm64_v8a.apk", apk.getJSONArray("split_names").getString(0));
        assertEquals("com.example.tool<-!->split_config.arm64_v8a.apk", rows.getJSONObject(1).getString("path"));
        assertEquals("3file", rows.getJSONObject(2).getString("path"));

        List<ShareSessionBean> sessions = new ShareHistoryDatabase(app).loadSessions();
        assertEquals(1, sessions.size());
        ShareSessionBean row = sessions.get(0);
        // One history session is written when the list is served, before any file is fetched; its
        // size 31 is 14 + 5 + 12.
        assertEquals("2", row.txType);
        assertEquals("Pixel Tester", row.deviceName);
        assertEquals("3", row.count);
        assertEquals("31", row.size);

        String doc = get("3file", session);
        assertTrue(doc, doc.startsWith("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: 12\r\n"));
        // The document, titled notes with type text/plain, is served as notes.txt.
        assertTrue(doc.contains("Content-Disposition: attachment; filename=\"notes.txt\"\r\n\r\n"));
        assertEquals("hello sender", body(doc));
        String base = get("com.example.tool", session);
        // The base APK is named after the app's label.
        assertTrue(base.contains("filename=\"Tool.apk\""));
        assertEquals("BASE-APK-BYTES", body(base));
        String part = get("com.example.tool<-!->split_config.arm64_v8a.apk", session);
        assertTrue(part.contains("filename=\"split_config.arm64_v8a.apk\""));
        assertEquals("SPLIT", body(part));
        // All 31 bytes count as sent once the three files have been fetched.
        assertEquals(31, TransferStats.sentBytes());
        // an installed app that is not in the selection is not served
        PackageInfo other = new PackageInfo();
        other.applicationInfo = new ApplicationInfo();
        other.packageName = other.applicationInfo.packageName = "com.example.other";
        other.applicationInfo.sourceDir = AppCache.transfers.get(3).uri.getPath();
        shadowOf(app.getPackageManager()).installPackage(other);
        // A package outside the selection gets no reply at all: the connection closes with no
        // bytes.
        assertEquals("", get("com.example.other", session));

        // the sender's history: the document and the app (with its split), not the split alone
        List<ShareFileItem> files = new ShareFileDatabase(app).getFilesBySha(row.id + "");
        // The history holds two files, and the app's size of 14 is the base APK alone, without the
        // split.
        assertEquals(2, files.size());
        assertEquals("notes", files.get(0).fileName);
        // The document's path is stored as its file: URI.
        assertTrue(files.get(0).filePath.startsWith("file:"));
        assertEquals("Tool.apk", files.get(1).fileName);
        assertTrue(files.get(1).isApp && files.get(1).isMultipart);
        assertEquals(14, files.get(1).size);
        // One client is known: the app that asked for the list.
        assertEquals(1, TransferState.clients.size());

        // Content-Length counts the bytes of a name outside ASCII
        AppCache.transfers.get(3).title = "café";
        String named = http(SendKit.APP_LIST);
        // Since http reads bytes as Latin-1, the body's length is its byte count. The é in café
        // takes two bytes in UTF-8, so a length counted in chars would be one short.
        assertTrue(named.contains("\r\nContent-Length: " + body(named).length() + "\r\n"));
    }

    @Test
    public void browserIsAskedForThenServedHtmlAndDeniedOrPostGets403() throws Exception {
        String first = http("GET /list HTTP/1.1\r\nHost: x\r\nUser-Agent: Mozilla/5.0\r\n\r\n");
        // An unknown browser gets 401 and a session cookie right away.
        assertTrue(first, first.startsWith("HTTP/1.1 401 Unauthorized\r\n"));
        final String session = SendKit.sessionOf(first);
        // the sender is asked about this browser
        SendKit.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("asav.sharein.sender.Sender.PermissionBroadcast.INTENT".equals(i.getAction())) {
                    JSONObject m = new JSONObject(i.getStringExtra("MESSAGE"));
                    return m.getString("ip").equals(session) && m.getString("info").equals("Mozilla/5.0");
                }
            }
            return false;
        });
        // Until the sender answers, the browser is not a client.
        assertEquals(0, TransferState.clients.size());

        // The answer is put in directly here instead of going through the dialog.
        TransferState.clients.put(session, new ClientInfo(true));
        String cookie = "\r\nCookie: sessionId=" + session + "\r\nUser-Agent: Mozilla/5.0\r\n\r\n";
        String page = http("GET /list HTTP/1.1" + cookie);
        // An allowed browser gets an HTML page with one link per file path.
        assertTrue(page.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n"));
        assertTrue(page.contains("href=\"/file=3file\""));
        assertTrue(page.contains("href=\"/file=com.example.tool<-!->split_config.arm64_v8a.apk\""));
        // the browser follows the link percent-encoded
        assertEquals("SPLIT", body(http("GET /file=com.example.tool%3C-!-%3Esplit_config.arm64_v8a.apk HTTP/1.1" + cookie)));
        // A POST is refused even with an allowed session.
        assertTrue(http("POST /list HTTP/1.1" + cookie).startsWith("HTTP/1.1 403 Forbidden\r\n"));

        TransferState.clients.put("denied", new ClientInfo(false));
        // A session answered with false gets 403.
        assertTrue(http("GET /list HTTP/1.1\r\nCookie: sessionId=denied\r\n\r\n").startsWith("HTTP/1.1 403 Forbidden\r\n"));

        // the app's token without the JSON content type gets the page, not the JSON list
        String plain = http("GET /list HTTP/1.1\nUser-Agent: " + SendKit.TOKEN + "\n\n");
        // The JSON list needs both the token and the JSON content type; with the token alone, the
        // HTML page is served.
        assertTrue(plain.contains("Content-Type: text/html") && plain.contains("<html>"));
    }
}
