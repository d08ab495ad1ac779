/*
 * Handles the rating prompt's Rate button: opens the app's store page, stores false under
 * NEVER_RATE_KEY, and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * "Rate now" in the rating prompt: opens the store page and turns the prompt off for good.
 */
public class RateNowClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final MainActivity activity;

    public RateNowClickListener(AlertDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        openStore(activity);
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(activity).edit();
        editor.putBoolean("NEVER_RATE_KEY", false);
        editor.commit();
        dialog.dismiss();
    }

    /**
     * The market scheme is tried first; if no app handles it, the web page for the same package ID
     * is opened instead, and if that also has no handler the second startActivity's exception is
     * not caught.
     */
    public static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
