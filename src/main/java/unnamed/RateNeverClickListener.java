/*
 * Handles the rating prompt's Never button by storing false under NEVER_RATE_KEY and closing the
 * dialog.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * "Never" in the rating prompt: turns the prompt off for good.
 */
public class RateNeverClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public RateNeverClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(activity).edit();
        editor.putBoolean("NEVER_RATE_KEY", false);
        // commit writes synchronously, so the value is stored before the dialog goes away.
        editor.commit();
        dialog.dismiss();
    }
}
