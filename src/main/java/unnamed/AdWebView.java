/*
 * Declares everything an ad shown in an Android WebView must offer. It takes string and JSON
 * messaging from its parent interfaces and View-like calls: measuring, layout params, parent,
 * location, and click and touch listeners. It adds WebView loading and client setters, plus ad
 * state such as size, orientation, request id, interstitial and custom-close flags, and primary
 * and secondary overlays. The type-level annotation makes every parameter non-null by default.
 * AdWebViewPage sets itself as the listener on the ad's event handler before loading HTML with a
 * base URL, and TrackedViewRegistry matches its entries to instances of this type by reference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

import org.json.JSONObject;

/**
 * An ad shown in a web view.
 */
@ParametersAreNonnullByDefault
public interface AdWebView extends JsonMessageSender, MessageSender, AdEventSink {
    @Override
    void sendJsonMessage(String name, JSONObject data);

    boolean isLoaded();

    AdViewSettings getAdViewSettings();

    void resetState();

    void setActivityContext(Context context);

    String getRequestId();

    void setRequestId(String requestId);

    void setAdSize(AdSizeParcel adSize);

    void setInterstitial(boolean interstitial);

    AdOverlay getOverlay();

    void setOverlay(AdOverlay overlay);

    void onOverlayClosed();

    View getView();

    VideoController getVideoController();

    void setRequestedOrientation(int orientation);

    View.OnClickListener getClickListener();

    VersionInfoParcel getVersionInfo();

    int getRequestedOrientation();

    Context getActivityContext();

    void setUrl(String url);

    boolean isInterstitial();

    boolean isCustomClose();

    WebView getWebView();

    void onAdClosed();

    void onAdOpened();

    AdOverlay getSecondaryOverlay();

    void destroy();

    boolean isDestroyed();

    CommonUtils getCommonUtils();

    boolean isNativeAd();

    Context getContext();

    ViewGroup.LayoutParams getLayoutParams();

    /**
     * Same shape as View.getLocationOnScreen, so an implementation backed by a View can forward to
     * it. The caller supplies the array that receives the coordinates.
     */
    void getLocationOnScreen(int[] location);

    int getMeasuredHeight();

    int getMeasuredWidth();

    ViewParent getParent();

    void onAdShown();

    void setAdViewListener(AdViewListener listener);

    void setCustomClose(boolean customClose);

    void onAdLoaded();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    /**
     * Takes width and height specs in the same packed form as View.measure, so a View-backed
     * implementation can pass them straight through.
     */
    void measure(int widthMeasureSpec, int heightMeasureSpec);

    Activity getActivity();

    ActivityTracker getTracker();

    void onPause();

    void onResume();

    VideoPlayer getVideoPlayer();

    void setSecondaryOverlay(AdOverlay overlay);

    void initialize(Context context, AdSizeParcel adSize, AdParams params);

    void setBackgroundColor(int color);

    void setOnClickListener(View.OnClickListener listener);

    void setOnTouchListener(View.OnTouchListener listener);

    void setWebChromeClient(WebChromeClient client);

    void setWebViewClient(WebViewClient client);

    void stopLoading();

    @Override
    void sendMessage(String name, String data);

    AdEventHandler getEventHandler();

    void sendEvent(String name, Map<String, ?> params);

    void setVisibilityState(int state);

    AdViewListener getAdViewListener();

    AdSizeParcel getAdSize();

    void setTouchEnabled(boolean enabled);
}
