// Stands in for the ads SDK's holder of an ad WebView.
package unnamed;

import android.webkit.WebView;

/** Holds a web view. */
public class WebViewHolder {
    public WebView webView;
}
