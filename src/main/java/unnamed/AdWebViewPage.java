package unnamed;

import android.content.Context;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A page that loads ad HTML into an ad web view.
 */
@ParametersAreNonnullByDefault
public class AdWebViewPage extends AdBaseView implements AdEventHandler.AdEventListener {

    /**
     * Creates an ad page.
     *
     * @param context the context
     * @param controller the response listener
     * @param webView webview
     * @param eventListener event callbacks
     */
    public AdWebViewPage(
            Context context, AdRequestContext.AdResponseListener controller, AdWebView webView,
            AdLoader.AdLoadListener eventListener) {
        super(context, controller, webView, eventListener);
    }

    /**
     * Registers this page as the event handler's listener before loading, so events from the
     * loaded page reach it.
     */
    @Override
    public void loadAd() {
        // Only a response with status -2 is loaded here.
        if (adResponse.status != -2) {
            return;
        }
        webView.getEventHandler().listener = this;
        onBeforeLoad();

        LogUtil.debug("Loading HTML in WebView.");
        webView.loadDataWithBaseURL(AppContext.getUtils().toBaseUrl(adResponse.baseUrl), adResponse.html,
                "text/html", "UTF-8", null);

    }

    /**
     * Runs just before the HTML loads; subclasses may override it, and by default it does nothing.
     */
    public void onBeforeLoad() {
    }

}
