// Stands in for Play services vision's native barcode detector handle (the dynamite module); decodes with ZXing core.
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.internal.client.BarcodeDetectorOptions;
import com.google.android.gms.vision.internal.client.FrameMetadataParcel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;

/** Barcode detector over the Y plane of NV21 frames, always operational. */
public class NativeBarcodeDetector {
    private final Remote remote = new Remote();

    public NativeBarcodeDetector(Context context, BarcodeDetectorOptions options) {
    }

    public boolean isOperational() {
        return getRemoteDetector() != null;
    }

    public Remote getRemoteDetector() {
        return remote;
    }

    /** The detector call: one frame in, the barcodes found out. */
    public static class Remote {
        public Barcode[] detectBarcodes(ObjectWrapper<ByteBuffer> data, FrameMetadataParcel metadata) throws RemoteException {
            ByteBuffer buffer = data.value;
            byte[] yuv;
            if (buffer.hasArray() && buffer.arrayOffset() == 0) {
                yuv = buffer.array();
            } else {
                yuv = new byte[buffer.remaining()];
                buffer.duplicate().get(yuv);
            }
            int w = metadata.width, h = metadata.height;
            Result result;
            try {
                result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(yuv, w, h, 0, 0, w, h, false))));
            } catch (ReaderException e) {
                return new Barcode[0];
            }
            Barcode barcode = new Barcode();
            barcode.rawValue = barcode.displayValue = result.getText();
            boolean qr = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
            barcode.format = qr ? Barcode.QR_CODE : 0;
            ResultPoint[] p = result.getResultPoints();
            // A QR gives its three finder centres; the fourth corner completes the parallelogram.
            int n = qr ? 4 : p.length;
            barcode.cornerPoints = new Point[n];
            for (int i = 0; i < n; i++) {
                float x = i < 3 || !qr ? p[i].getX() : p[2].getX() + p[0].getX() - p[1].getX();
                float y = i < 3 || !qr ? p[i].getY() : p[2].getY() + p[0].getY() - p[1].getY();
                barcode.cornerPoints[i] = upright((int) x, (int) y, w, h, metadata.rotation);
            }
            return new Barcode[] {barcode};
        }

        /** Maps a point of the raw frame into the frame turned upright by the given quarter turns. */
        static Point upright(int x, int y, int w, int h, int rotation) {
            switch (rotation) {
                case 1: return new Point(h - 1 - y, x);
                case 2: return new Point(w - 1 - x, h - 1 - y);
                case 3: return new Point(y, w - 1 - x);
                default: return new Point(x, y);
            }
        }
    }
}
