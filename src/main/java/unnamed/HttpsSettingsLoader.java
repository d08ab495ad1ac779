package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Loads the HTTPS preference into a Bundle and passes it to the callback.
 */
public final class HttpsSettingsLoader extends SettingsTask {
    public final Context context;
    public final SettingsCallback callback;

    public HttpsSettingsLoader(Context context, SettingsCallback callback) {
        super(null);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void loadSettings() {
        SharedPreferences preferences = PreferenceUtils.getPreferences(context);

        Bundle resultData = new Bundle();
        // When nothing is stored, "use_https" defaults to true.
        resultData.putBoolean("use_https", preferences.getBoolean("use_https", true));
        // A non-null callback must be a SettingsHandler or the cast throws.
        if (callback != null) ((SettingsHandler) callback).onSettingsLoaded(resultData);
    }
}
