// Stands in for the Play services ads factory of the settings manager; it loads nothing.
package unnamed;

import android.content.Context;

/** Creates a settings manager that does nothing. */
public class AdSettingsFactory {
    public AdSettingsManager create(Context context, boolean flag, AdCallback callback) { return () -> { }; }
}
