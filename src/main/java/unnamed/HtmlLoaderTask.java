/*
 * Runnable that loads an HTML string into its owner's web view. It passes a null base URL, the
 * MIME type text/html and the UTF-8 encoding.
 */
package unnamed;

/**
 * Loads HTML into the owner's web view.
 */
public class HtmlLoaderTask implements Runnable {
    public final WebViewHolder owner;
    public final String html;

    @Override
    public void run() {
        owner.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public HtmlLoaderTask(WebViewHolder owner, String html) {
        this.owner = owner;
        this.html = html;
    }
}
