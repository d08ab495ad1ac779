// Stands in for the ads SDK's AdWebChromeClient (API 14 and later).
package unnamed;

import android.webkit.WebChromeClient;

/** The ad web view's chrome client; it handles nothing. */
public class AdWebChromeClient extends WebChromeClient {
    public AdWebChromeClient(AdWebView webView) {}
}
