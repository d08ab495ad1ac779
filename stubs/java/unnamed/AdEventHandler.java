// Stands in for the ads SDK's ad WebViewClient that reports ad events.
package unnamed;

import android.webkit.WebViewClient;

/** A WebViewClient with a listener for ad events. */
public class AdEventHandler extends WebViewClient {
    public AdEventListener listener;

    /** Told when an ad check on a web view is done. */
    public interface AdEventListener {
        void onAdCheck(AdWebView webView, boolean done);
    }
}
