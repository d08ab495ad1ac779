// Stands in for Play services vision's FrameMetadataParcel (com.google.android.gms.vision.internal.client).
package com.google.android.gms.vision.internal.client;

/** A frame's metadata as sent to the native detector: width, height, id, time (ms), rotation (quarter turns). */
public class FrameMetadataParcel {
    public int width;
    public int height;
    public int id;
    public long timestampMillis;
    public int rotation;
}
