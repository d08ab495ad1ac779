/*
 * Option task that saves the captured HTTPS choice as the boolean "use_https" in the preferences
 * returned by SharedPreferencesHelper.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class HttpsPreferenceWriter extends OptionTask {
    public final Context context;
    public final boolean httpsEnabled;

    public HttpsPreferenceWriter(Context context, boolean httpsEnabled) {
        super(null);
        this.context = context;
        this.httpsEnabled = httpsEnabled;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor editor = SharedPreferencesHelper.getPreferences(this.context).edit();
        editor.putBoolean("use_https", this.httpsEnabled);
        // apply queues the write asynchronously, so execute returns before the value reaches
        // storage.
        editor.apply();
    }
}
