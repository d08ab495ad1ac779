// Stands in for Play services vision's CameraSource (com.google.android.gms.vision.CameraSource); its Builder and
// release() are inlined in ScannerActivity under these names.
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Runs the camera preview on a surface and feeds each NV21 frame to a detector on its own thread. */
public class CamSource {
    public Context context;
    public int facing;
    public int previewWidth = 1024, previewHeight = 768;
    public float requestedFps = 30f;
    public String focusMode, flashMode;
    public FrameProcessor frameProcessor;
    public final Object cameraLock = new Object();
    public Camera camera;
    public Camera.Size previewSize;
    public int rotation;
    public Thread processingThread;
    public Map<byte[], ByteBuffer> bytesToByteBuffer = new IdentityHashMap<>();

    public CamSource(Object unused) {
    }

    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return;
            }
            camera = createCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            processingThread = new Thread(frameProcessor);
            frameProcessor.setActive(true);
            processingThread.start();
        }
    }

    public void stop() {
        synchronized (cameraLock) {
            frameProcessor.setActive(false);
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Log.d("CamSource", "Frame processing thread interrupted on release.");
                }
                processingThread = null;
            }
            bytesToByteBuffer.clear();
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    public void release() {
        synchronized (cameraLock) {
            stop();
            frameProcessor.release();
        }
    }

    private Camera createCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id == -1; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // Keeps the supported preview size whose width and height differences from the requested
        // size add up to the least. Play services' CameraSource instead pairs each preview size
        // with a picture size of the same aspect ratio and also sets that picture size; this stub
        // sets no picture size.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (previewSize == null || Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight)
                    < Math.abs(previewSize.width - previewWidth) + Math.abs(previewSize.height - previewHeight)) {
                previewSize = size;
            }
        }
        int[] fpsRange = null;
        int fps = (int) (requestedFps * 1000f);
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange == null || Math.abs(fps - range[0]) + Math.abs(fps - range[1])
                    < Math.abs(fps - fpsRange[0]) + Math.abs(fps - fpsRange[1])) {
                fpsRange = range;
            }
        }
        // If the camera lists no preview sizes or no fps ranges, previewSize or fpsRange is still
        // null here and these calls throw a NullPointerException. Play services' CameraSource
        // throws an IOException in those cases.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        parameters.setPreviewFormat(ImageFormat.NV21);
        int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
        if (focusMode != null && contains(parameters.getSupportedFocusModes(), focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (flashMode != null && contains(parameters.getSupportedFlashModes(), flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frameProcessor.setNextFrame(data, camera);
            }
        });
        for (int i = 0; i < 4; i++) {
            byte[] bytes = new byte[previewSize.width * previewSize.height * 12 / 8 + 1];
            bytesToByteBuffer.put(bytes, ByteBuffer.wrap(bytes));
            camera.addCallbackBuffer(bytes);
        }
        return camera;
    }

    private static boolean contains(List<String> supported, String mode) {
        return supported != null && supported.contains(mode);
    }

    /** Hands the newest frame to the detector on the processing thread; older pending frames are dropped. */
    public class FrameProcessor implements Runnable {
        public Detector<?> detector;
        public final Object lock = new Object();
        public boolean active = true;
        public ByteBuffer pendingFrameData;
        public int pendingFrameId;
        public long pendingTimeMillis;
        private final long startTimeMillis = SystemClock.elapsedRealtime();

        public FrameProcessor(Detector<?> detector) {
            this.detector = detector;
        }

        public void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                lock.notifyAll();
            }
        }

        public void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (pendingFrameData != null) {
                    camera.addCallbackBuffer(pendingFrameData.array());
                    pendingFrameData = null;
                }
                if (!bytesToByteBuffer.containsKey(data)) {
                    Log.d("CamSource", "Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                    return;
                }
                pendingTimeMillis = SystemClock.elapsedRealtime() - startTimeMillis;
                pendingFrameId++;
                pendingFrameData = bytesToByteBuffer.get(data);
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                Frame frame = new Frame();
                ByteBuffer data;
                synchronized (lock) {
                    while (active && pendingFrameData == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    frame.metadata.width = previewSize.width;
                    frame.metadata.height = previewSize.height;
                    frame.metadata.id = pendingFrameId;
                    frame.metadata.timestampMillis = pendingTimeMillis;
                    frame.metadata.rotation = rotation;
                    frame.imageData = data = pendingFrameData;
                    pendingFrameData = null;
                }
                try {
                    detector.receiveFrame(frame);
                } catch (Throwable t) {
                    Log.e("CamSource", "Exception thrown from receiver.", t);
                } finally {
                    camera.addCallbackBuffer(data.array());
                }
            }
        }

        public void release() {
            if (detector != null) {
                detector.release();
                detector = null;
            }
        }
    }
}
