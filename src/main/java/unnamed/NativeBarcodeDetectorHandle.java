/*
 * Runs barcode detection on a frame. It copies the frame's size, rotation, id and timestamp into a
 * parcel, then passes the parcel and the wrapped image buffer to the remote detector. Results come
 * back in a sparse array keyed by each barcode's raw value hash. If the detector is not
 * operational or the remote call fails, the array is empty.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.internal.client.FrameMetadataParcel;

import java.nio.ByteBuffer;

public final class NativeBarcodeDetectorHandle extends Detector<Barcode> {

	public final NativeBarcodeDetector detector;

	NativeBarcodeDetectorHandle(NativeBarcodeDetector detector) {
		this.detector = detector;
	}

	/**
	 * Delegates to the one-argument constructor; the second argument is not stored.
	 */
	public NativeBarcodeDetectorHandle(NativeBarcodeDetector detector, Object unused) {
		this(detector);
	}

	@Override
	public final SparseArray<Barcode> detect(Frame frame) {
		FrameMetadataParcel metadata = new FrameMetadataParcel();
		Frame.Metadata frameMetadata = frame.metadata;
		metadata.width = frameMetadata.width;
		metadata.height = frameMetadata.height;
		metadata.rotation = frameMetadata.rotation;
		metadata.id = frameMetadata.id;
		metadata.timestampMillis = frameMetadata.timestampMillis;
		ByteBuffer byteBuffer = frame.imageData;
		NativeBarcodeDetector detector = this.detector;
		Barcode[] detectedBarcodes;
		if (detector.isOperational()) {
			try {
				ObjectWrapper<ByteBuffer> wrappedData = new ObjectWrapper<>(byteBuffer);
				detectedBarcodes = detector.getRemoteDetector().detectBarcodes(wrappedData, metadata);
			} catch (RemoteException re) {
				Log.e("NativeBarcodeDetectorHandle", "Error calling native barcode detector", re);
				// A failed remote call is logged and treated as no barcodes found, so callers get
				// an empty array instead of an exception.
				detectedBarcodes = new Barcode[0];
			}
		} else {
			detectedBarcodes = new Barcode[0];
		}
		// Sized to the result count; duplicate keys can leave it with fewer entries.
		SparseArray<Barcode> barcodeSparseArray = new SparseArray<>(detectedBarcodes.length);
		for (Barcode barcode : detectedBarcodes) {
			// Keys are barcode.rawValue hash codes. Barcodes with equal keys share one entry, and the
			// later barcode replaces the earlier one.
			barcodeSparseArray.append(barcode.rawValue.hashCode(), barcode);
		}
		return barcodeSparseArray;
	}
}
