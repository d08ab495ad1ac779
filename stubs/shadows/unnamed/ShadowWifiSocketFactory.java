package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the Wi-Fi network's socket factory: the device resolves the host on that network
 * (InetAddress.getAllByNameOnNet, Android only); here the host resolves as on the JVM.
 */
@Implements(className = "android.net.Network$NetworkBoundSocketFactory", isInAndroidSdk = false)
public class ShadowWifiSocketFactory {

    @RealObject
    SocketFactory realFactory;

    @Implementation
    protected Socket createSocket(String host, int port) throws IOException {
        return realFactory.createSocket(InetAddress.getByName(host), port);
    }
}
