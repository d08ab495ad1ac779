// Stands in for Play services' com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** The status of an API call. */
public class Status {
    public final int versionCode, statusCode;
    public final String statusMessage;
    public final PendingIntent resolution;
    public Status(int statusCode) { this(1, statusCode, null, null); }

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent resolution) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }
}
