// Stands in for the ads SDK's base of ad renderers.
package unnamed;

import android.content.Context;

/** Renders an ad response in an ad web view. */
public abstract class AdBaseView implements AdEventHandler.AdEventListener {
    public final AdWebView webView;
    public AdResponse adResponse = new AdResponse();

    public AdBaseView(Context context, AdRequestContext.AdResponseListener controller, AdWebView webView,
            AdLoader.AdLoadListener eventListener) {
        this.webView = webView;
    }

    public abstract void loadAd();
    @Override
    public void onAdCheck(AdWebView webView, boolean done) {}
}
