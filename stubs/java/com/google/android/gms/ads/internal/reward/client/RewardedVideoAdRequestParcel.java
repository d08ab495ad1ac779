// Stands in for Play services ads' internal RewardedVideoAdRequestParcel (R8 field names).
package com.google.android.gms.ads.internal.reward.client;

/** A rewarded video load request: c is the ad request, d the ad unit id. */
public class RewardedVideoAdRequestParcel {
    public Object c;
    public String d;
}
