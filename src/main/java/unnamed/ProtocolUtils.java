/*
 * Parses the lines of an HTTP-style request into a RequestParams and builds the raw response
 * headers the sender writes back. parseRequest reads the method and path from the first line and
 * known headers from the rest; each build method returns a status line and headers ending in a
 * blank line, so the body can follow directly.
 */
package unnamed;

import java.net.URLDecoder;
import java.util.List;

/**
 * The sender's side of the wire protocol: parses a request's lines and builds the reply headers.
 */
public class ProtocolUtils {

    public static RequestParams parseRequest(List<String> lines) throws Exception {
        RequestParams params = new RequestParams();
        // An empty list throws here; a first line with no space leaves rawPath and path empty.
        String[] first = lines.get(0).split(" ");
        params.type = "GET".equals(first[0]) ? 1 : "POST".equals(first[0]) ? 2 : 0;
        if (first.length > 1) {
            params.rawPath = first[1];
            // Example: "GET /file=a%20b HTTP/1.1" gives type 1, rawPath "/file=a%20b" and path "a
            // b"; other paths are kept undecoded.
            params.path = first[1].startsWith("/file=") ? URLDecoder.decode(first[1].substring(6), "UTF-8") : first[1];
        }
        for (int i = 1; i < lines.size(); i++) {
            int colon = lines.get(i).indexOf(':');
            // Lines without a colon are ignored; a header seen twice keeps its last value.
            if (colon < 0) {
                continue;
            }
            String name = lines.get(i).substring(0, colon).trim();
            String value = lines.get(i).substring(colon + 1).trim();
            if (name.equalsIgnoreCase("User-Agent")) {
                params.token = value;
            } else if (name.equalsIgnoreCase("Cookie")) {
                params.sessionId = value;
            } else if (name.equalsIgnoreCase("Device-Name")) {
                params.deviceName = value;
            } else if (name.equalsIgnoreCase("Profile-Pic")) {
                params.deviceModel = value;
            } else if (name.equalsIgnoreCase("Content-Type")) {
                // Any Content-Type containing application/json sets version 11, any other sets 0.
                params.version = value.contains("application/json") ? 11 : 0;
            }
        }
        return params;
    }

    public static String buildJsonHeader(String contentType, long length, int fileCount, String sessionId, String profilePic, String deviceName) {
        // The session ID goes out as a sessionId cookie; the trailing blank line ends the headers.
        return "HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "File-Count: " + fileCount + "\r\n"
                + "Set-Cookie: sessionId=" + sessionId + "\r\n"
                + "Profile-Pic: " + profilePic + "\r\n"
                + "Device-Name: " + deviceName + "\r\n\r\n";
    }

    public static String buildFileHeader(String contentType, long length, String disposition) {
        return "HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Content-Disposition: " + disposition + "\r\n\r\n";
    }

    public static String buildOkHeader(String sessionId) {
        return "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nSet-Cookie: sessionId=" + sessionId + "\r\n\r\n";
    }

    public static String buildUnauthorizedHeader(String sessionId) {
        return "HTTP/1.1 401 Unauthorized\r\nContent-Type: text/html\r\nSet-Cookie: sessionId=" + sessionId + "\r\n\r\n";
    }

    public static String buildForbiddenHeader() {
        return "HTTP/1.1 403 Forbidden\r\nContent-Type: text/html\r\n\r\n";
    }
}
