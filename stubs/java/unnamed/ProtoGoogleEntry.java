// Stands in for the ads SDK's task that applies the ad WebSettings (API 16 and later); what it set is unknown.
package unnamed;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.Callable;

/** Applies no settings and reports true. */
public class ProtoGoogleEntry implements Callable<Boolean> {
    public ProtoGoogleEntry(WebViewCompat.Api16Compat compat, Context context, WebSettings settings) {}
    @Override
    public Boolean call() { return true; }
}
