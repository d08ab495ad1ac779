/*
 * Holds one AdWebView reference in a public final field, on a class targeted at API level 17 with
 * non-null parameters by default.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Api17Wrapper {

    public final AdWebView delegate;
    public Api17Wrapper(AdWebView delegate) {
        this.delegate = delegate;
    }
}
