/*
 * Checks the receiver side without a network. HttpExchange is fed a FakeSocket that records what
 * is written and replays a canned reply. ShareUtils.resolveSharedPath is checked for the folder
 * each kind of file goes to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver's wire and folder rules: HttpExchange's request and header parsing, the kind folders. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverRulesTest {

    /**
     * A socket that is never connected: writes go to sent and reads come from the given reply,
     * encoded as UTF-8.
     */
    static class FakeSocket extends Socket {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        final InputStream reply;

        FakeSocket(String reply) {
            this.reply = new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public InputStream getInputStream() {
            return reply;
        }

        @Override
        public OutputStream getOutputStream() {
            return sent;
        }
    }

    @Test
    public void exchangeSendsTheWholeRequestAndReadsTheHeadersUpToTheBody() throws Exception {
        FakeSocket socket = new FakeSocket("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                + "Content-Length: 5\r\nSet-Cookie: sessionId=abc\r\n"
                + "Content-Disposition: attachment; filename=\"my notes.txt\"\r\nFile-Count: many\r\n"
                + "Profile-Pic: e\r\nDevice-Name: Tab\r\n\r\nhello");
        HttpExchange exchange = new HttpExchange(socket, "/file=3file");
        // The device name holds characters outside ASCII, and the check below decodes the sent
        // bytes as UTF-8.
        exchange.headers.put("Device-Name", "Zoë’s phone"); // non-ASCII: every byte must go out
        // A header with an empty name is left out of the request.
        exchange.headers.put("", "skipped");
        InputStream body = exchange.readResponse();
        // The request line and each header end with a bare LF, and a blank line closes them.
        assertEquals("GET /file=3file HTTP/1.1\nDevice-Name: Zoë’s phone\n\n",
                new String(socket.sent.toByteArray(), StandardCharsets.UTF_8));
        assertEquals(5, exchange.contentLength);
        assertEquals("sessionId=abc", exchange.cookie);
        assertEquals("my notes.txt", exchange.fileName);
        // A File-Count that is not a number reads as 0.
        assertEquals(0, exchange.fileCount);
        assertEquals("e", exchange.profilePicUrl);
        assertEquals("Tab", exchange.deviceName);
        // The stream returned starts right after the blank line, so the five body bytes come out
        // whole.
        assertEquals("hello", new String(body.readAllBytes(), StandardCharsets.UTF_8));

        // A reply with LF line ends is parsed too, and without Content-Disposition the file name
        // stays null.
        HttpExchange list = new HttpExchange(new FakeSocket("HTTP/1.1 200 OK\nFile-Count: 3\n\n[]"), "/list");
        assertEquals("[]", new String(list.readResponse().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(3, list.fileCount);
        assertNull(list.fileName);
    }

    @Test
    public void downloadsGoToTheFolderOfTheirKind() {
        // The folder follows the extension in any case, and the last dot decides it, so a.b.HEIC
        // goes to Pictures.
        assertEquals("Audios/f", ShareUtils.resolveSharedPath("song.MP3", "f", null));
        assertEquals("Videos/f", ShareUtils.resolveSharedPath("clip.webm", "f", null));
        assertEquals("Pictures/f", ShareUtils.resolveSharedPath("a.b.HEIC", "f", null));
        assertEquals("Apps/f", ShareUtils.resolveSharedPath("Demo.apk", "f", null));
        // Only an APK given a package name goes into that package's subfolder. Other files ignore
        // the package, and a name ending in a dot goes to Files.
        assertEquals("Apps/f/com.x", ShareUtils.resolveSharedPath("split_a.apk", "f", "com.x"));
        assertEquals("Files/f", ShareUtils.resolveSharedPath("notes.pdf", "f", "com.x"));
        assertEquals("Files/f", ShareUtils.resolveSharedPath("song.", "f", null));
    }
}
