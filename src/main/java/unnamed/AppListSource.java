/*
 * Extends StateSource with a getArguments method that returns a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface AppListSource extends StateSource {

	Bundle getArguments();
}
