package unnamed;

/** Marks the scanner screen that BarcodeOverlayGraphic hands a scanned sender code to. */
public interface ScannerCallback {
}
