/*
 * Opens the system location settings screen on click, then clears
 * PermissionSheet.openedLocationSettings.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class LocationSettingsClickListener implements View.OnClickListener {
    public final Activity activity;
    public LocationSettingsClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(gpsOptionsIntent);
        // This runs right after startActivity returns, before the settings screen shows.
        PermissionSheet.openedLocationSettings = false;
    }
}
