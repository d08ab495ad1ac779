// Stands in for the Play services ads IMobileAdsSettingManager interface.
package unnamed;

import android.os.RemoteException;

/** The ads settings service; initialize() starts it. */
public interface AdSettingsManager {
    void initialize() throws RemoteException;
}
