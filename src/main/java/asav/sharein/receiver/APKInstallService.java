/*
 * Handles the status intent that PackageInstaller sends for a commit. A pending user action opens
 * the system confirmation screen, and success or failure shows a toast. When the installer screen
 * is in the foreground, its static views are also updated. Each start stops itself by its start
 * id.
 */
package asav.sharein.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;
import android.widget.Toast;

import asav.multishare.R;

/**
 * Receives the PackageInstaller commit status: asks the user to confirm the install, then toasts
 * the result.
 */
public class APKInstallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing status extra is treated as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // NEW_TASK is needed because a Service context has no task of its own to start an
            // activity in.
            confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(confirmIntent);
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            Toast.makeText(this, "Installed", Toast.LENGTH_SHORT).show();
            // resumed guards the static views, so they are only touched while the installer screen
            // is in the foreground.
            if (AppInstallerActivity.resumed) {
                AppInstallerActivity.circle.setSearching(false);
            }
        } else {
            Toast.makeText(this, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE),
                    Toast.LENGTH_SHORT).show();
            if (AppInstallerActivity.resumed) {
                AppInstallerActivity.prepStatus.setImageResource(R.drawable.ic_cross);
                AppInstallerActivity.circle.setSearching(false);
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, and
        // START_NOT_STICKY keeps it from being recreated after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
