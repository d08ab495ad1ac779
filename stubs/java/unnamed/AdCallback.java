// Stands in for the Play services ads callback passed when the settings manager is created.
package unnamed;

import android.content.Context;

/** Holds nothing: there is no ads service to call back. */
public class AdCallback {
    public AdCallback(AdSettingsFactory factory, Context context) {}
}
