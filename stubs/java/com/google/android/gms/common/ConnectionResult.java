// Stands in for Play services' com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

/** The outcome of a failed connection; it carries nothing. */
public class ConnectionResult {}
