package asav.sharein.receiver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import asav.multishare.R;
import asav.sharein.customView.Circle;

import unnamed.ApkInstallTask;
import unnamed.AppCache;
import unnamed.ShareFileItem;

/**
 * The installer screen: shows the received app's icon and name, spins the radar while
 * ApkInstallTask writes the APK and its splits into one session, then shows the result.
 */
public class AppInstallerActivity extends AppCompatActivity {
    public static boolean resumed;
    public static ImageView prepStatus;
    public static ProgressBar prepLoading;
    public static Circle circle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_installer);
        circle = (Circle) findViewById(R.id.circle);
        prepStatus = (ImageView) findViewById(R.id.prepStatus);
        prepLoading = (ProgressBar) findViewById(R.id.prepLoading);
        int index = getIntent().getIntExtra("INDEX", -1);
        String name = getIntent().getStringExtra("NAME");
        ShareFileItem item = AppCache.items.get(index);
        ((TextView) findViewById(R.id.fname)).setText(name);
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.android_300);
        // ApkInstallTask.onPreExecute runs before onResume and skips its UI step, so it is set here.
        circle.setSearching(true);
        prepStatus.setImageDrawable(null);
        prepLoading.setVisibility(View.VISIBLE);
        new ApkInstallTask(this, name, item.installPath, item.size, item.entries).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
