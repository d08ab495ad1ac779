/*
 * Polls a WebView until its rendered content shows enough non-transparent pixels, then reports the
 * result to the listener. Each run of this runnable starts a SnapshotTask. The task draws the view
 * into a bitmap on the UI thread, samples the bitmap on a background thread, and then either
 * reposts the runnable on the main-thread handler after 200 ms or calls onAdCheck. The retry
 * budget in retriesLeft is shared by all runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class AdDetector implements Runnable {

    public final AdWebView adWebView;
    public boolean stopped;
    public AdWebViewClient.AdEventListener listener;
    public boolean adFound;
    public final int height;
    public final int width;
    /**
     * Decremented once per finished snapshot, so at most 50 snapshots are taken before a result is
     * reported.
     */
    public long retriesLeft = 50;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdDetector(AdWebViewClient.AdEventListener listener, AdWebView webView, int w, int h) {
        adWebView = webView;
        this.listener = listener;
        stopped = false;
        adFound = false;
        height = h;
        width = w;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public void run() {
        // A stopped detector or a null view skips the snapshot and reports straight away.
        if (adWebView != null && !isStopped()) {
            new SnapshotTask(adWebView.getWebView()).execute();
        } else {
            listener.onAdCheck(adWebView, true);
        }
    }

    public final class SnapshotTask extends AsyncTask<Void, Void, Boolean> {
        public final WebView webView;
        public Bitmap bitmap;

        public SnapshotTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        public synchronized void onPreExecute() {
            // Runs on the UI thread: the view is measured and laid out at the detector's size, so
            // it draws into a bitmap exactly width by height.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            webView.setVisibility(View.VISIBLE);
            webView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, width, height);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            webView.invalidate();
        }

        @Override
        public synchronized Boolean doInBackground(Void... params) {
            // A zero-sized bitmap counts as no content, which lets onPostExecute retry.
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if ((w ==0) || (h == 0)) {
                return Boolean.FALSE;
            }
            // Count non-transparent pixels on a grid of every tenth pixel.
            int pixelsY = 0;
            for (int x = 0; x < w; x += 10) {
                for (int y = 0; y < h; y += 10) {
                    if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                        pixelsY++;
                    }
                }
            }
            // About one pixel in a hundred is sampled, so this is roughly the share of sampled
            // points that are opaque. In a 100 by 100 bitmap, 11 opaque samples give 0.11 and
            // pass, while 10 give 0.1 and fail.
            double percentage = (double)pixelsY / (((double)(w * h)) / 100.0);
            return percentage > 0.1;
        }

        @Override
        public void onPostExecute(Boolean foundContent) {
            // The count drops before the check, so the run that takes it to zero reports instead
            // of rescheduling.
            retriesLeft--;
            if (!foundContent && !isStopped() && retriesLeft > 0) {
                if (retriesLeft > 0) {
                    if (LogUtil.isLoggable(Log.VERBOSE)) {
                        LogUtil.log("Ad not detected, scheduling another run.");
                    }                    
                    handler.postDelayed(AdDetector.this, 200);
                }               
            } else {
                // Set only just before the listener is called, so it holds the last snapshot's
                // outcome when onAdCheck runs.
                adFound = foundContent;               
                listener.onAdCheck(adWebView, true);
            }
        }
    }

}
