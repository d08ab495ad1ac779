// Stands in for Play services ads' internal AdSizeParcel.
package com.google.android.gms.ads.internal.client;

/** An ad size; h() gives the size rewarded video ads use. */
public class AdSizeParcel {
    public static AdSizeParcel h() { return new AdSizeParcel(); }
}
