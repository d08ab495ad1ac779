/*
 * Runnable that sets Home.singleSelect. If write-external-storage permission is held, it opens the
 * Explorer activity; otherwise it asks GpsUtils to request the permission with request code 11111.
 */
package unnamed;

import android.content.Intent;

import asav.sharein.expl.Explorer;
import asav.sharein.home.Home;

public class StoragePermissionRunnable implements Runnable {

    public final MainActivity activity;

    public StoragePermissionRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is set before the permission check, so it is true even when this run only
        // requests the permission.
        Home.singleSelect = true;
        if (GpsUtils.hasPermission(this.activity,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.activity.startActivity(new Intent(this.activity, Explorer.class));
        } else {
            GpsUtils.requestPermission(
                    this.activity,
                    activity.navigationView,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    11111,
                    "Storage ");
        }
    }
}
