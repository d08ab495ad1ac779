/*
 * Tracks one detected barcode on the camera preview and turns a valid QR payload into a
 * connection. update puts the tracker's graphic into the overlay's item list under the overlay
 * lock, stores the barcode and requests a redraw; remove takes the graphic out again. Drawing
 * parses the barcode text as JSON with name, pwd, ip and pf. On success the values go into
 * ShareUtils and ConnectorActivity statics and a connect runnable is posted for the scanner
 * activity; otherwise an error label is drawn under the barcode. The nested factory creates one
 * tracker and graphic pair per barcode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import asav.multishare.R;
import asav.sharein.customView.CamOverview;
import asav.sharein.receiver.ConnectorActivity;
import asav.sharein.receiver.ScannerActivity;

import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONObject;

public class BarcodeOverlayGraphic extends DetectionTracker<Barcode> {

    public CamOverview<BarcodeGraphic> overlay;
    public BarcodeGraphic graphic;
    public BarcodeUpdateListener listener;
    /**
     * Shared by all graphics; each tracker constructor replaces it with the localized string.
     */
    public static String wrongValueMessage = "Wrong Value";
    /**
     * Must hold a ScannerActivity before a valid code is drawn; otherwise the cast in draw fails
     * and the code is treated as wrong.
     */
    public static ScannerCallback scannerActivityRef;

    @Override
    public void remove() {
        // The overlay's item collection is guarded by its lock; postInvalidate runs outside the
        // lock and only schedules a redraw.
        synchronized (overlay.lock) {
            overlay.items.remove(graphic);
        }
        overlay.postInvalidate();
    }

    @Override
    public void update(Barcode item) {
        synchronized (overlay.lock) {
            overlay.items.add(graphic);
        }
        graphic.barcode = item;
        overlay.postInvalidate();
        // The listener is the hosting activity, checked in the constructor.
        listener.onBarcodeUpdated(item);
    }


    public static class BarcodeGraphicFactory implements DetectionProcessor.TrackerFactory<Barcode> {
        public CamOverview<BarcodeGraphic> overlay;
        public Context context;

        public BarcodeGraphicFactory(CamOverview<BarcodeGraphic> overlay, Context context) {
            this.overlay = overlay;
            this.context = context;
        }

        @Override
        public DetectionTracker<Barcode> create(Barcode barcode) {
            // Each new barcode gets its own graphic on the shared overlay.
            return new BarcodeOverlayGraphic(overlay, new BarcodeGraphic(overlay), context);
        }
    }


    /**
     * Barcode instance graphic
     */
    public static class BarcodeGraphic extends CamOverview.Layer {

        public static int errorColor = Color.parseColor("#ee0000");
        public int strokeColor = Color.parseColor("#2979FF");

        public Paint strokePaint;
        public Paint textPaint;

        /**
         * Written by update and read by draw; volatile so the drawing thread sees the latest
         * barcode.
         */
        public volatile Barcode barcode;

        public BarcodeGraphic(CamOverview overlay) {
            super(overlay);

            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(6.0f);

            textPaint = new Paint();
            textPaint.setColor(errorColor);
            textPaint.setTextSize(38.0f);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }

        @Override
        public void draw(Canvas canvas) {
            // Read once into a local so the null check and the drawing use the same barcode.
            Barcode barcode = this.barcode;
            if (barcode == null) {
                return;
            }
            Log.d("TAG", "CODE: ");
            // Find the extremes of the barcode's corner points
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int i = 0; i < barcode.cornerPoints.length; i++) {
                minX = Math.min(minX, barcode.cornerPoints[i].x);
                maxX = Math.max(maxX, barcode.cornerPoints[i].x);
                minY = Math.min(minY, barcode.cornerPoints[i].y);
                maxY = Math.max(maxY, barcode.cornerPoints[i].y);
            }

            // Bounding box of the corners, e.g. corners (10,40), (90,35), (95,120), (12,118) give
            // left 10, top 35, right 95, bottom 120.
            Rect barcodeRect = new Rect(minX, minY, maxX, maxY);
            RectF rect = new RectF(barcodeRect);
            Log.d("Barcode-reader", "draw: " + rect.toString());
            float x = rect.left;

            try {
                String jsonStr = barcode.rawValue;
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (TextUtils.isEmpty(jsonObject.getString("name"))
                        || TextUtils.isEmpty(jsonObject.getString("pwd"))) throw new Exception();
                Log.d("TAG", "draw: " + jsonObject.toString());
                // pwd, name and ip are kept in ShareUtils for the connection; only the first
                // character of pf is used.
                ShareUtils.remoteAddress = jsonObject.getString("pwd");
                ShareUtils.localAddress = jsonObject.getString("name");
                ShareUtils.hotspotAddress = jsonObject.getString("ip");
                ConnectorActivity.iconPrefix = jsonObject.getString("pf").charAt(0);
                ScannerActivity scannerActivity = (ScannerActivity) scannerActivityRef;
                // new Handler() binds to the looper of the drawing thread, so the connect runnable
                // runs from that thread's queue after this draw returns.
                new Handler().post(new ScannerConnectRunnable(scannerActivity));
            } catch (Exception ex) {
                // The label is placed as if it were 230 px wide and centred under wider boxes:
                // left 100, right 500 gives x = (400 - 230) / 2 + 100 = 185. Narrower boxes start
                // it at their left edge.
                if ((rect.right - rect.left) > 230 * 1.0f) {
                    x = (int) ((rect.right - rect.left - 230) / 2) + rect.left;
                }
                // Drawn 60 px below the box bottom in the red bold error paint.
                canvas.drawText(wrongValueMessage, x, rect.bottom + 60, textPaint);
            }
        }
    }

    public interface BarcodeUpdateListener {
        void onBarcodeUpdated(Barcode barcode);
    }

    public BarcodeOverlayGraphic(CamOverview<BarcodeGraphic> overlay, BarcodeGraphic trackedGraphic, Context context) {
        this.overlay = overlay;
        this.graphic = trackedGraphic;

        // Factories must be given the activity itself, not a plain application context, because
        // that activity also receives every barcode update.
        if (context instanceof BarcodeUpdateListener) {
            this.listener = (BarcodeUpdateListener) context;
        } else {
            throw new RuntimeException("Hosting activity must implement BarcodeUpdateListener");
        }
        wrongValueMessage = context.getString(R.string.wrong_val);
    }
}
