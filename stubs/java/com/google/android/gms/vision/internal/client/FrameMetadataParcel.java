// Stands in for Play services vision's FrameMetadataParcel (com.google.android.gms.vision.internal.client).
package com.google.android.gms.vision.internal.client;

/** A frame's metadata as sent to the native detector: width c, height d, id e, time f (ms), rotation g (quarter turns). */
public class FrameMetadataParcel {
    public int c;
    public int d;
    public int e;
    public long f;
    public int g;
}
