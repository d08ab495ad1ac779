package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

import org.json.JSONObject;

public class ShareUtils {

    public static boolean hotspotEnabled;
    public static String hotspotAddress = "192.168.43.1";
    public static String localAddress = "";
    public static String remoteAddress = "";

    public static String buildDownloadPath(String dir, String folderName, String dest, String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // This avoids a doubled separator. For example, base "Download" and dir "a" give
        // "Download/a/" followed by the resolved shared path.
        if (path.endsWith(File.separator)) {
            path += dir;
        } else {
            path += File.separator + dir;
        }
        return path + File.separator + ShareUtils2.resolveSharedPath(folderName, dest, fileName);
    }

    public static String buildDeviceInfo(Context context) {
        // If the preference was never stored, "empty" is used.
        String fbNew = context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb_new", "empty");
        // Concatenating with "" turns a null ANDROID_ID into the text "null", never a null value.
        String androidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jsonObject = new JSONObject();
        // If a put throws, the remaining keys are skipped. The partly filled JSON is still
        // returned.
        try {
            // value is not used
            byte[] tableBytes = KeyTable.bytes;
            jsonObject.put(new String(AppCache.boardKey), Build.BOARD);
            jsonObject.put(new String(AppCache.brandKey), Build.BRAND);
            // This stores the literal text "null", not JSON null.
            jsonObject.put(new String(AppCache.placeholderKey), "null");
            jsonObject.put(new String(AppCache.deviceKey), Build.DEVICE);
            jsonObject.put(new String(AppCache.displayKey), Build.DISPLAY);
            jsonObject.put(new String(AppCache.hostKey), Build.HOST);
            jsonObject.put(new String(AppCache.idKey), Build.ID);
            // Build.ID is stored under two keys.
            jsonObject.put(new String(AppCache.buildIdKey), Build.ID);
            jsonObject.put(new String(AppCache.productKey), Build.PRODUCT);
            jsonObject.put(new String(AppCache.tagsKey), Build.TAGS);
            jsonObject.put(new String(AppCache.typeKey), Build.TYPE);
            jsonObject.put(new String(AppCache.userKey), Build.USER);
            jsonObject.put(new String(AppCache.androidIdKey), androidID);
            jsonObject.put(new String(AppCache.releaseKey), Build.VERSION.RELEASE);
            // The SDK level is stored as a JSON number. The other values are strings.
            jsonObject.put(new String(AppCache.sdkKey), Build.VERSION.SDK_INT);
            jsonObject.put(new String(AppCache.fbKey), fbNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getCacheDirectory(Context context) {
        // Without external storage there is no cache directory, so null is returned as well.
        if (context.getExternalCacheDir() == null) {
            return null;
        }
        File fileDir = new File(context.getExternalCacheDir().getAbsolutePath() + File.separator + "cad");
        if (!fileDir.exists()) {
            // The mkdirs result is not read. The directory is checked again, and null is returned
            // if it still does not exist.
            fileDir.mkdirs();
            if (!fileDir.exists()) {
                return null;
            }
        }
        // The trailing separator lets callers append a file name directly.
        return fileDir.getAbsolutePath() + File.separator;
    }
}
