/*
 * Sends a GET request over an already open socket and reads the response headers byte by byte,
 * storing the values it recognises in public fields. The constructor sets the request line and an
 * empty header map that callers fill before calling readResponse. readResponse returns the
 * socket's input stream placed just after the blank line that ends the headers. The caller then
 * reads the body from it, using contentLength and fileName as parsed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class HttpExchange {
    public String disposition;
    public String fileName;
    public String cookie;
    public String profilePicUrl;
    public String deviceName;
    public Map<String, String> headers = null;
    public long contentLength = -1;
    public int fileCount = 0;
    public String requestLine = "";
    public Socket socket;

    public InputStream readResponse() throws IOException {
        OutputStream os = socket.getOutputStream();
        // Lines are ended with a bare newline, not CR LF. Headers with an empty name are skipped.
        String request = requestLine + "\n";

        for (String name : headers.keySet()) {
            if (name.length() < 1)
                continue;

            String header = name + ": " + headers.get(name);
            request += header + "\n";
        }

        request += "\n";
        os.write(request.getBytes());
        os.flush();

        InputStream is = socket.getInputStream();
        int i = is.read();
        char c;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        // two line ends in a row mark the end of the response headers
        int blankLineCounter = 0;

        // Carriage returns are dropped, so CR LF and LF line ends both work. Raw bytes are
        // buffered and each line is decoded as UTF-8.
        while (i != -1) {
            c = (char) i;

            if (c == '\n') {
                System.out.println(sb.toString("UTF-8"));
                String line = sb.toString("UTF-8");

                // Names are matched with contains, so a match anywhere in the line counts, and
                // only the first name in this order applies. A non-numeric Content-Length throws
                // NumberFormatException out of the method, while a bad File-Count sets fileCount
                // to 0.
                if (line.contains("Content-Length:")) {
                    this.contentLength = Long.parseLong(line.replace("Content-Length:", "").trim());
                }
                else if (line.contains("Set-Cookie: ")) {
                    this.cookie = line.replace("Set-Cookie: ", "").trim();
                }
                else if (line.contains("Content-Disposition: ")) {
                    this.disposition = line.replace("Content-Disposition: ", "").trim();
                    // Example: attachment; filename="a.txt" loses its quotes and prefix and
                    // becomes a.txt.
                    this.fileName = disposition.replaceAll("\"", "")
                            .replace("attachment; filename=", "");
                }
                else if (line.contains("File-Count: ")) {
                    line = line.replace("File-Count: ", "").trim();
                    try {
                        int fileCount = Integer.parseInt(line);
                        this.fileCount = fileCount;
                    }
                    catch (Exception e) {
                        this.fileCount = 0;
                    }
                }
                else if (line.contains("Profile-Pic: ")) {
                    this.profilePicUrl = line.replace("Profile-Pic: ", "").trim();
                }
                else if (line.contains("Device-Name: ")) {
                    this.deviceName = line.replace("Device-Name: ", "").trim();
                }

                sb.reset();
                blankLineCounter++;

                if (blankLineCounter == 2) {
                    return is;
                }
            }
            else if (c != '\r') {
                sb.write(i);
                blankLineCounter = 0;
            }

            i = is.read();
        }

        // If the stream ends before a blank line, the stream is returned already at end of input.
        return is;
    }

    public HttpExchange(Socket socket, String fileRequestUrl) {
        this.socket = socket;
        this.headers = new HashMap<String, String>();
        this.requestLine = "GET " + fileRequestUrl + " HTTP/1.1";
    }
}
