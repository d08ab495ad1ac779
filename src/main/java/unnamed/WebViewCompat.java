/*
 * A chain of nested subclasses, each marked for a higher platform level, overrides the base
 * class's view, WebView and window helpers. Each level inherits everything below it, so
 * Api21Compat carries every override in the chain. Base methods whose body is throw null raise
 * NullPointerException, so callers need an instance of a level that overrides them. The other base
 * methods return fixed values or simple fallbacks. The private constructor means only the nested
 * classes can create instances.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@TargetApi(8)
public class WebViewCompat {
    private WebViewCompat() {
    }

    public int getPrimaryMode() {
        throw null;
    }

    public int getSecondaryMode() {
        throw null;
    }

    public int getDefaultMode() {
        return 5;
    }

    public boolean enableSoftwareLayer(View view) {
        throw null;
    }

    public boolean disableHardwareLayer(View view) {
        throw null;
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false for a null view; otherwise it forwards the call and returns true.
     * resumeWebView follows the same rule.
     */
    public boolean pauseWebView(AdWebView webView) {
        if (webView == null) {
            return false;
        }
        webView.onPause();
        return true;
    }

    public boolean resumeWebView(AdWebView webView) {
        if (webView == null) {
            return false;
        }
        webView.onResume();
        return true;
    }

    /**
     * The base gives an empty string; from the API 17 level the platform's default user agent is
     * returned.
     */
    public String getUserAgent(Context context) {
        return "";
    }

    public boolean configureSettings(Context context, WebSettings webSettings) {
        throw null;
    }

    public boolean configureDownload(DownloadManager.Request request) {
        throw null;
    }

    public WebChromeClient createWebChromeClient(AdWebView webView) {
        throw null;
    }

    public AdEventHandler createWebViewClient(AdWebView webView, boolean isHttpRequestEnabeld) {
        throw null;
    }

    public boolean isViewAttached(View view) {
        // The base counts a view as attached when it has a window token or its window visibility
        // isn't GONE. The API 18 level adds a window-ID test, and API 19 relies on
        // isAttachedToWindow alone.
        return view.getWindowToken() != null || view.getWindowVisibility() != View.GONE;
    }

    public CookieManager getCookieManager(Context context) {
        // The base creates the CookieSyncManager before returning the shared CookieManager; the
        // API 21 level skips that step.
        CookieSyncManager.createInstance(context);
        return CookieManager.getInstance();
    }

    public Set<String> getQueryParameterNames(Uri uri) {
        throw null;
    }

    public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        throw null;
    }

    public void removeActivityLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        throw null;
    }

    public void setViewBackground(View view, Drawable background) {
        throw null;
    }

    public Drawable createBlurredDrawable(Context context, Bitmap bitmap, boolean applyBlur, float radius) {
        // The base ignores the blur flag and radius and wraps the bitmap as it is.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public String getSslErrorUrl(SslError sslError) {
        throw null;
    }

    public boolean setWindowHardwareAccelerated(Window window) {
        throw null;
    }

    @TargetApi(9)
    public static class Api9Compat extends WebViewCompat {
        @Override
        public int getPrimaryMode() {
            return 6;
        }

        @Override
        public int getSecondaryMode() {
            return 7;
        }
    }

    @TargetApi(11)
    public static class Api11Compat extends Api9Compat {
        @Override
        public boolean enableSoftwareLayer(View view) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return true;
        }

        @Override
        public boolean disableHardwareLayer(View view) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            return true;
        }

        @Override
        public AdEventHandler createWebViewClient(AdWebView webView, boolean isHttpRequestEnabled) {
            // From this level on, the client is an AdWebViewClient built from the view and the
            // HTTP flag.
            return new AdWebViewClient(webView, isHttpRequestEnabled);
        }

        @Override
        public boolean configureDownload(DownloadManager.Request request) {
            // Lets the media scanner see the download and shows its notification while running and
            // after completion.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            return true;
        }

        @Override
        public Set<String> getQueryParameterNames(Uri uri) {
            return uri.getQueryParameterNames();
        }

        @Override
        public boolean setWindowHardwareAccelerated(Window window) {
            // Flag and mask are both the hardware-acceleration bit, so only that bit changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            return true;
        }
    }

    @TargetApi(14)
    public static class Api14Compat extends Api11Compat {
        @Override
        public WebChromeClient createWebChromeClient(AdWebView webView) {
            return new AdWebChromeClient(webView);
        }

        @Override
        public String getSslErrorUrl(SslError sslError) {
            return sslError.getUrl();
        }
    }

    @TargetApi(16)
    public static class Api16Compat extends Api14Compat {
        @Override
        public void setViewBackground(View view, Drawable background) {
            view.setBackground(background);
        }

        @Override
        public boolean configureSettings(Context context, WebSettings webSettings) {
            // the returned value is not used
            SharedPreferencesHelper.evaluate(new ProtoGoogleEntry(this, context, webSettings)).booleanValue();
            // Turns off file-URL pages reading other file URLs and reading any origin.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            return true;
        }

        @Override
        public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        }

        @Override
        public void removeActivityLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
            Window window = activity.getWindow();
            // Returns quietly when the activity has no window, decor view or observer.
            if (window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null) {
                return;
            }
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @TargetApi(17)
    public static class Api17Compat extends Api16Compat {

        @Override
        public boolean configureSettings(Context context, WebSettings webSettings) {
            // Keeps the API 16 settings, then lets media start without a user gesture.
            super.configureSettings(context, webSettings);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            return true;
        }

        @Override
        public String getUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }

        @Override
        public Drawable createBlurredDrawable(Context context, Bitmap bitmap, boolean applyBlur, float radius) {
            // Blurring runs only when it is requested and the radius lies above 0 and at most 25,
            // the range ScriptIntrinsicBlur accepts; otherwise the bitmap is wrapped unchanged.
            if (!applyBlur || radius <= 0.0f || radius > 25.0f) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }

            try {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                Bitmap outBitmap = Bitmap.createBitmap(scaledBitmap);

                RenderScript renderScript = RenderScript.create(context);
                // U8_4 matches bitmaps with four 8-bit channels per pixel.
                ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
                Allocation output = Allocation.createFromBitmap(renderScript, outBitmap);
                intrinsicBlur.setRadius(radius);
                intrinsicBlur.setInput(input);
                intrinsicBlur.forEach(output);
                // The blurred output is copied back into outBitmap before the RenderScript context
                // is destroyed. A RuntimeException anywhere in the block falls back to the
                // unblurred bitmap.
                output.copyTo(outBitmap);
                renderScript.destroy();
                return new BitmapDrawable(context.getResources(), outBitmap);
            } catch (RuntimeException e) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
    }

    @TargetApi(18)
    public static class Api18Compat extends Api17Compat {
        @Override
        public int getDefaultMode() {
            return 14;
        }

        @Override
        public boolean isViewAttached(View view) {
            if (super.isViewAttached(view)) {
                return true;
            }
            return view.getWindowId() != null;
        }
    }

    @TargetApi(19)
    public static class Api19Compat extends Api18Compat {
        @Override
        public boolean isViewAttached(View view) {
            return view.isAttachedToWindow();
        }

        @Override
        public ViewGroup.LayoutParams createLayoutParams() {
            // From API 19, the params fill the parent instead of wrapping their content.
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @TargetApi(21)
    public static class Api21Compat extends Api19Compat {
        @Override
        public CookieManager getCookieManager(Context context) {
            return CookieManager.getInstance();
        }
    }

}
