// Stands in for the ads SDK's AdWebViewClient (API 11 and later).
package unnamed;

/** The ad web view's client; it handles nothing. */
public class AdWebViewClient extends AdEventHandler {
    public AdWebViewClient(AdWebView webView, boolean httpRequestEnabled) {}
}
