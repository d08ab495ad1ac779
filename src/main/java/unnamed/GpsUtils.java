/*
 * Static helpers for runtime permissions and location state. requestPermission either asks the
 * system straight away or, when Android says a rationale is due, first shows an indefinite
 * Snackbar whose OK button makes the same request; the outcome reaches the activity's permission
 * callback with the given code. The location checks each fetch the LocationManager system service
 * anew.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Permission and location checks, and the permission request with its explaining Snackbar.
 */
public class GpsUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, View view, String permission, int code) {
        // An empty label leaves the Snackbar text as just "permission is required".
        requestPermission(activity, view, permission, code, "");
    }

    public static void requestPermission(final Activity activity, View view, final String permission, final int code, String label) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The label is prefixed with no space, so it should end with one, e.g. "Camera " gives
            // "Camera permission is required".
            Snackbar.make(view, label + "permission is required", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    public static boolean isGpsEnabled(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks whether location is on as a whole, not whether a given provider is.
     */
    public static boolean isLocationEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled(locationManager(context));
    }

    public static boolean canWriteSettings(Context context) {
        // Before API 23 the system-settings write permission is granted at install, so true is
        // returned without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
