/*
 * Reads ASCII text lines from a byte stream through an 8192-byte buffer and returns each line
 * without its LF or CRLF ending. position and count mark the unread part of the buffer. readLine
 * scans that part for a newline; if none is found, it copies the bytes into a growing stream and
 * refills until one appears. readLine and close both lock on the input stream, and setting buffer
 * to null marks the reader closed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {
	public final InputStream inputStream;
	public byte[] buffer;
	public int count;
	public int position;
	public final Charset charset;

	public LineReader(InputStream inputStream, Charset charset) {
		if (charset == null) {
			throw new NullPointerException();
		}
		// Only US-ASCII is accepted. Any other charset fails here at construction.
		if (!charset.equals(StandardCharsets.US_ASCII)) {
			throw new IllegalArgumentException("Unsupported encoding");
		}
		this.inputStream = inputStream;
		this.charset = charset;
		buffer = new byte[8192];
	}

	@Override
	public void close() throws IOException {
		synchronized (inputStream) {
			if (buffer != null) {
				buffer = null;
				inputStream.close();
			}
		}
	}

	public final void fillBuffer() throws IOException {
		int read = inputStream.read(buffer, 0, buffer.length);
		// End of stream is thrown as EOFException, so bytes after the last newline are not
		// returned as a line.
		if (read == -1) throw new EOFException();

		position = 0;
		count = read;
	}

	public String readLine() throws IOException {
		synchronized (inputStream) {
			if (buffer == null) throw new IOException("LineReader is closed");
			if (position >= count) fillBuffer();

			for (int end = position; end != count; end++) {
				if (buffer[end] == 10) {
					// A CR just before the LF is dropped, so "ab\r\n" yields "ab"; an empty line
					// stays empty.
					int lineEnd = end != position && buffer[end - 1] == 13 ? end - 1 : end;
					String res = new String(buffer, position, lineEnd - position, charset.name());
					position = end + 1;
					return res;
				}
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream(count - position + 80) {
				@Override
				public String toString() {
					// This trims a CR that ended one buffer when its LF began the next one.
					int length = (count > 0 && buf[count - 1] == 13) ? count - 1 : count;
					try {
						return new String(buf, 0, length, charset.name());
					} catch (UnsupportedEncodingException e) {
						throw new AssertionError(e);
					}
				}
			};

			while (true) {
				out.write(buffer, position, count - position);
				// count is set to -1 first, so if fillBuffer throws, position >= count and the
				// next readLine refills instead of rereading old bytes.
				count = -1;
				fillBuffer();
				for (int end = position; end != count; end++) {
					if (buffer[end] == 10) {
						if (end != position) out.write(buffer, position, end - position);
						position = end + 1;
						return out.toString();
					}
				}
			}
		}
	}

}
