// Stands in for Play services vision's com.google.android.gms.vision.barcode.Barcode (public names).
package com.google.android.gms.vision.barcode;

import android.graphics.Point;

/** One decoded barcode: its format, text and corner points in frame coordinates. */
public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;
    public Point[] cornerPoints;

    /** Parsed AAMVA driver's licence fields. */
    public static class DriverLicense {
        public final int versionCode;
        public final String documentType, firstName, middleName, lastName, gender, addressStreet,
                addressCity, addressState, addressZip, licenseNumber, issueDate, expiryDate,
                birthDate, issuingCountry;

        public DriverLicense(int versionCode, String documentType, String firstName, String middleName,
                String lastName, String gender, String addressStreet, String addressCity,
                String addressState, String addressZip, String licenseNumber, String issueDate,
                String expiryDate, String birthDate, String issuingCountry) {
            this.versionCode = versionCode;
            this.documentType = documentType;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.gender = gender;
            this.addressStreet = addressStreet;
            this.addressCity = addressCity;
            this.addressState = addressState;
            this.addressZip = addressZip;
            this.licenseNumber = licenseNumber;
            this.issueDate = issueDate;
            this.expiryDate = expiryDate;
            this.birthDate = birthDate;
            this.issuingCountry = issuingCountry;
        }
    }

    /** A parsed e-mail message. */
    public static class Email {
        public final int versionCode;
        public final int type;
        public final String address, subject, body;

        public Email(int versionCode, int type, String address, String subject, String body) {
            this.versionCode = versionCode;
            this.type = type;
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
    }
}
