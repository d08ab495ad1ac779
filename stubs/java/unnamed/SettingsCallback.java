// Stands in for the ads SDK's settings callback.
package unnamed;

import android.os.Bundle;

/** Receives loaded settings. */
public interface SettingsCallback {
    void onSettingsLoaded(Bundle settings);
}
