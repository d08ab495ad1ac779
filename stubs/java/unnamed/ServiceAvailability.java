// Stands in for Play services' GoogleApiAvailability (getInstance, isGooglePlayServicesAvailable, getErrorDialog).
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Reports Play services as available: the barcode stand-in needs none. */
public class ServiceAvailability {
    public static final ServiceAvailability INSTANCE = new ServiceAvailability();

    public int isAvailable(Context context) {
        return 0;
    }

    public Dialog errorDialog(Activity activity, int code, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services unavailable (" + code + ")").create();
    }
}
