// Stands in for Play services ads' internal VersionInfoParcel.
package com.google.android.gms.ads.internal.util.client;

/** The SDK version info; it carries nothing. */
public class VersionInfoParcel {}
