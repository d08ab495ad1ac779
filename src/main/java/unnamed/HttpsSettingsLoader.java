/*
 * Reads the use_https preference, which defaults to true when unset, and hands it to the callback
 * in a Bundle under the same key when execute runs. With a null callback the value is read and
 * discarded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class HttpsSettingsLoader extends OptionTask {
    public final Context context;
    public final SettingsCallback callback;

    public HttpsSettingsLoader(Context context, SettingsCallback callback) {
        super(null);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        SharedPreferences preferences = SharedPreferencesHelper.getPreferences(context);

        Bundle resultData = new Bundle();
        resultData.putBoolean("use_https", preferences.getBoolean("use_https", true));
        if (callback != null) callback.onSettingsLoaded(resultData);
    }
}
