// Stands in for Play services ads' internal RewardedVideoAdRequestParcel.
package com.google.android.gms.ads.internal.reward.client;

/** A rewarded video load request: the ad request and the ad unit id. */
public class RewardedVideoAdRequestParcel {
    public Object adRequest;
    public String adUnitId;
}
