/*
 * When executed, stores the opt-out flag given at construction under the "content_url_opted_out"
 * preference key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class ContentUrlOptOutTask extends OptionTask {

    public final Context context;
    public final boolean optedOut;

    public ContentUrlOptOutTask(Context context, boolean optedOut) {
        super(null);
        this.context = context;
        this.optedOut = optedOut;
    }

    @Override
    public void execute() {
        SharedPreferences prefs = SharedPreferencesHelper.getPreferences(
                context
        );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("content_url_opted_out", optedOut);
        // apply() writes to disk asynchronously and reports no failure, but the in-memory
        // preferences change at once.
        editor.apply();
    }

}
