// Stands in for Play services vision's BarcodeDetectorOptions (com.google.android.gms.vision.barcode.internal.client).
package com.google.android.gms.vision.barcode.internal.client;

/** The formats a barcode detector looks for; 0 means all. */
public class BarcodeDetectorOptions {
    public int formats;
}
