/*
 * Shows a camera preview surface and starts the camera source into it only when three things hold:
 * a start has been asked for through running, the surface exists, and a source is set. Both the
 * surface callback and every layout pass call start, so whichever comes last does the start.
 * Starting also clears the overlay's items under the overlay's lock. stop and release act on the
 * source directly, whatever the flags say.
 */
package asav.sharein.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import unnamed.CamSource;

/**
 * Camera preview: a SurfaceView child the camera source draws into. The source starts once it is
 * requested (running) and the surface exists; every child is laid out full size.
 */
public class CamView extends ViewGroup {

    public SurfaceView surfaceView;
    /**
     * Start request: callers set it to ask for a start, and start clears it once the source is
     * running, so later layouts and surface events do not start the source again.
     */
    public boolean running;
    public boolean surfaceAvailable;
    public CamSource cameraSource;
    public CamOverview overlay;

    public CamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before calling start so that start's check already sees the surface as
                // ready.
                surfaceAvailable = true;
                try {
                    start();
                } catch (IOException e) {
                    Log.e("CamView", "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start() throws IOException {
        // Once all three conditions hold, overlay must be non-null, because its lock is used
        // without a null check.
        if (running && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            // Holds overlay.lock while clearing, so the clear cannot interleave with other code
            // that synchronizes on the same lock.
            synchronized (overlay.lock) {
                overlay.items.clear();
            }
            running = false;
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // With the reference nulled, later start, stop and release calls do nothing.
            cameraSource = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets this view's full size from its own origin; for example, bounds
            // 10..410 by 0..300 give each child 0,0 to 400,300.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
        try {
            // A start asked for after the surface already exists is picked up here on the next
            // layout.
            start();
        } catch (IOException e) {
            Log.e("CamView", "Could not start camera source.", e);
        }
    }
}
