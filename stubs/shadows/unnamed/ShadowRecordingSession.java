package unnamed;

import android.content.pm.PackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * Stand-in for the device's install session storage: like the device, it keeps the bytes written
 * under each name (Robolectric's session drops them); the rest is Robolectric's session.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowRecordingSession extends ShadowPackageInstaller.ShadowSession {

    public static final Map<String, ByteArrayOutputStream> written = new LinkedHashMap<>();

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        final ByteArrayOutputStream copy = new ByteArrayOutputStream();
        written.put(name, copy);
        return new FilterOutputStream(super.openWrite(name, offsetBytes, lengthBytes)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                copy.write(b, off, len);
            }
        };
    }
}
