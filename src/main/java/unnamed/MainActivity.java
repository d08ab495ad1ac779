/*
 * Main screen with a navigation drawer whose items start send, receive, history, feedback or store
 * rating. On create, it counts app launches in preferences. Once the count reaches five and the
 * never-rate flag is still true, it shows a rate dialog, gated by the day stored for "later". It
 * then logs each stored share session along with that session's files.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import asav.multishare.R;
import asav.sharein.receiver.ScannerActivity;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // The counter grows while it is 4 or less, or while NEVER_RATE_KEY is false. Once it
        // reaches 5 with the flag true, which is the default, the dialog path runs. For example,
        // the fifth launch turns a stored 4 into 5, and the sixth launch takes the else branch.
        if(PreferenceHelper.getPreferences(this).getInt("OPENED_TIME",0) <= 4 || !PreferenceHelper.getPreferences(this).getBoolean("NEVER_RATE_KEY",true)){
            int open_no = PreferenceHelper.getPreferences(this).getInt("OPENED_TIME",0)+1;

            SharedPreferences.Editor editor = PreferenceHelper.getPreferences(this).edit();
            editor.putInt("OPENED_TIME",open_no);
            // commit writes synchronously, so the new count is saved before onCreate continues.
            editor.commit();
        }else {

            // Whole days since the epoch: milliseconds divided by 86400000, the number of
            // milliseconds in a day.
            long now_day = System.currentTimeMillis()/86400000L;
            long then_day = PreferenceHelper.getPreferences(this).getLong("RATE_LATER_DAY_KEY",0);

            // The dialog appears only when more than one whole day has passed since
            // RATE_LATER_DAY_KEY. With a stored day of 100, it first shows on day 102; with the
            // default of 0, it shows at once.
            if(now_day > then_day+1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
                Button rate_button = customLayout.findViewById(R.id.rate_now);
                Button never_button = customLayout.findViewById(R.id.rate_never);
                Button later_button = customLayout.findViewById(R.id.rate_later);
                builder.setView(customLayout);
                // Back presses and taps outside do not dismiss it, so only the three buttons can
                // act on it.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // Listeners are attached after builder.create() so that each one receives the built
                // dialog.
                rate_button.setOnClickListener(new RateNowClickListener(dialog, this));
                later_button.setOnClickListener(new RateLaterClickListener(this, dialog));
                never_button.setOnClickListener(new RateNeverClickListener(this, dialog));
                dialog.show();
            }

        }

        // Each stored session is logged with the files found for its id, which is turned into a
        // string for the lookup; a new ShareFileDatabase is made for each session.
        ShareHistoryDatabase db = new ShareHistoryDatabase(this);
        List<ShareSessionBean> list = db.loadSessions();
        for (ShareSessionBean i:list  ) {
            Log.d("TAG", "onCreate: "+i);
            Log.d("TAG", "onCreate: "+new ShareFileDatabase(this).getFilesBySha(""+i.id));
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_send:
                // Send and history start 250 ms later through a Handler, so the closeDrawer call
                // below runs before they do.
                new Handler().postDelayed(new StoragePermissionRunnable(this), 250);
                break;
            case R.id.nav_receive:
                startActivity(new Intent(this, ScannerActivity.class));
                break;
            case R.id.nav_history:
                new Handler().postDelayed(new HistoryLauncher(this), 250);
                break;
            case R.id.nav_feedback:
                ShareUtils.showFeedbackDialog(this);
                break;
            case R.id.nav_rate:
                RateNowClickListener.openStore(this);
                break;
        }
        // Every selection closes the drawer and reports the item as handled, including ids not
        // matched above.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
