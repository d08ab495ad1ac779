package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * "Later" in the rating prompt: stores today's epoch day so the prompt waits more than a day.
 */
public class RateLaterClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public RateLaterClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(activity).edit();
        editor.putLong("RATE_LATER_DAY_KEY", System.currentTimeMillis() / 86400000L);
        editor.commit();
        dialog.dismiss();
    }
}
