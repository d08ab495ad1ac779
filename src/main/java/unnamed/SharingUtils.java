/*
 * Static helpers for the sharing flow: resetting the selection state and cache directory between
 * sessions, formatting byte counts and rates, and finding this device's Wi-Fi IPv4 addresses. They
 * also build query strings and the QR payload, open a client socket to a peer on port 3080 over
 * Wi-Fi, and probe hotspot and service state. The counters cleared in clearCaches are the same
 * static totals that selection handlers such as AudioClickListener add to.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import asav.sharein.sender.SenderService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharingUtils {

    public static byte[] baseUrlBytes = new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 115, 116, 101, 114, 116, 101, 99, 104, 110, 111, 108, 111, 103, 105, 115, 46, 99, 111, 109, 47, 97, 112, 105, 47, 118, 49, 47};
    public static byte[] labelBytes = new byte[]{77, 65, 68, 69, 32, 73, 78, 32, 73, 78, 68, 73, 65};

    /**
     * Built from baseUrlBytes with the platform default charset when the class loads.
     */
    public static String baseUrl = new String(baseUrlBytes);

    static {
        new String(labelBytes);
    }

    public static void clearCaches(Context context) {
        // Everything the selection screens and the sender accumulate is reset before the cache
        // directory is removed.
        SenderService.startTime = 0;
        SenderService.elapsedTime = 0;
        AppCache.items.clear();
        AppCache.imageItems.clear();
        AppCache.videos.clear();
        AppCache.audioItems.clear();
        AppCache.apps.clear();
        AppCache.documentItems.clear();
        AppCache.fileItems.clear();
        AppCache.contactItems.clear();
        AppCache.transfers.clear();
        TransferStats.fileCount = 0;
        ShareUtils.appCount = 0;
        ShareUtils.documentCount = 0;
        ShareUtils.audioCount = 0;
        ShareUtils.photoCount = 0;
        ShareUtils.videoCount = 0;
        TransferStats.totalSize = 0;
        ShareUtils.appSize = 0;
        ShareUtils.documentSize = 0;
        ShareUtils.audioSize = 0;
        ShareUtils.photoSize = 0;
        ShareUtils.videoSize = 0;
        TransferStats.transferredBytes.set(0);

        try {
            // Removes the cache directory itself along with its contents; a failure is only
            // printed.
            deleteRecursive(context.getCacheDir());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Depth-first delete that returns true only when every entry and the path itself are gone. It
     * stops at the first child that cannot be deleted, leaving that child, its later siblings and
     * the directory in place. A null or missing path returns false.
     */
    public static boolean deleteRecursive(java.io.File path) {
        if (path == null) return false;
        if (path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new java.io.File(path, children[i]));
                if (!success) {
                    return false;
                }
            }
            return path.delete();
        } else if (path.isFile()) {
            return path.delete();
        } else {
            return false;
        }
    }

    public static String formatSize(long bytes) {
        String hrSize;

        // Units switch at 922 of the smaller unit. 500000 bytes is 488 KB by integer division,
        // below 922, so it prints "488.28 KB"; 1000000 bytes is 976 KB, so it becomes "0.95 MB".
        // String.format uses the default locale, so the decimal mark can differ.
        if (bytes / 1024 < 922) {
            hrSize = String.format("%.2f KB", bytes / 1024.0);
        } else if ((bytes / 1024) / 1024 < 922) {
            hrSize = String.format("%.2f MB", bytes / 1048576.0);
        } else {
            hrSize = String.format("%.2f GB", bytes / 1073741824.0);
        }

        return hrSize;
    }

    /**
     * Same thresholds and locale as formatSize, with a per-second suffix.
     */
    public static String formatSpeed(long bytes) {
        String hrSize;

        if (bytes / 1024 < 922) {
            hrSize = String.format("%.2f KB/s", bytes / 1024.0);
        } else if ((bytes / 1024) / 1024 < 922) {
            hrSize = String.format("%.2f MB/s", bytes / 1048576.0);
        } else {
            hrSize = String.format("%.2f GB/s", bytes / 1073741824.0);
        }

        return hrSize;
    }

    public static List<String> getLocalIpAddresses() {
        List<String> resIpList = new ArrayList<>();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface == null) {
                    continue;
                }
                // Name and display name are joined so that either one can carry the wlan marker.
                String name = networkInterface.getName();
                String displayName = networkInterface.getDisplayName();
                String str = "";
                if (!TextUtils.isEmpty(name)) {
                    str = str + name;
                }
                if (!TextUtils.isEmpty(displayName)) {
                    str = str + displayName;
                }


                // Matches dotted quads with each part from 0 to 255, so IPv6 and other host
                // strings are skipped.
                String ipv4 = "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

                // The first interface whose joined names contain wlan, in any case, has its IPv4
                // addresses added and ends the scan. Interfaces with no name at all are also
                // collected, but only when they come before it.
                if (str.toLowerCase().contains("wlan")) {
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        String addr = inetAddress.getHostAddress();
                        boolean isIPv4 = addr.matches(ipv4);
                        if (isIPv4) {
                            Log.d("TAG", "getLocalIpAddress:1 " + addr);
                            resIpList.add(addr);
                        }
                    }
                    break;
                } else if (str.trim().length() < 1) {
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        String addr = inetAddress.getHostAddress();
                        boolean isIPv4 = addr.matches(ipv4);
                        if (isIPv4) {
                            Log.d("TAG", "getLocalIpAddress:3 Matched" + addr);
                            resIpList.add(addr);
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // On an enumeration error the addresses found so far are returned, possibly none.
            Log.e("tag", ex.toString());
        }
        return resIpList;

    }


    /**
     * Joins entries in the map's iteration order as key=value pairs separated by &, each side
     * form-encoded in UTF-8. For example, {a: "b c"} gives a=b+c, and an empty map gives an empty
     * string.
     */
    public static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * The hotspot details the QR code carries: name (SSID), pwd, ip (left out when null) and pf (the
     * avatar letter); "" when the JSON cannot be built.
     */
    public static String generateJson(String name, String pwd, String ip, String pf) {
        // The keys match those BarcodeOverlayGraphic reads when scanning; it rejects the code
        // unless name and pwd are non-empty and ip and pf are present.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("pwd", pwd);
            jsonObject.put("ip", ip);
            jsonObject.put("pf", pf);
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Both branches connect to port 3080, the port the sharing server listens on.
     */
    public static Socket openSocketOnWifi(ConnectivityManager cm, String addr) throws IOException {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            // The first network with Wi-Fi transport gets a socket bound to it. createSocket
            // connects immediately, so a refused connection throws IOException out of this method
            // instead of trying another Wi-Fi network.
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Socket socket = network.getSocketFactory().createSocket(addr, 3080);
                    if (socket.isConnected()) {
                        return socket;
                    }
                }
            }
        } else {
            // Before Lollipop only the active network is used, and only when it is Wi-Fi; null
            // means no Wi-Fi network was found.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                Socket socket = new Socket(addr, 3080);
                if (socket.isConnected()) {
                    return socket;
                }
            }
        }
        return null;
    }

    public static boolean isHotspotEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService
                (Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is not public API, so it is looked up by reflection; any failure,
            // including a missing method, reports false.
            Method method = wifiManager.getClass().getDeclaredMethod
                    ("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Throwable ignored) {

        }
        return false;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context applicationContext) {
        ActivityManager manager = (ActivityManager) applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service the
            // ActivityManager reports.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
