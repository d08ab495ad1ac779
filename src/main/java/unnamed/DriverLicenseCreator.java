/*
 * Rebuilds a Barcode.DriverLicense from a Parcel whose fields are each tagged by a header int.
 * After ParcelReader.validateHeader gives the end position, the loop reads headers and dispatches
 * on the field id: id 1 is read as an int and ids 2 through 15 as strings, in the order the
 * DriverLicense constructor takes them, while any other id is skipped. Fields absent from the
 * parcel stay 0 or null. Reading has to stop exactly at the end position, or a ParcelException is
 * thrown.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

public class DriverLicenseCreator implements Parcelable.Creator<Barcode.DriverLicense> {
    @Override
    public Barcode.DriverLicense createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int field1 = 0;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        String field9 = null;
        String field10 = null;
        String field11 = null;
        String field12 = null;
        String field13 = null;
        String field14 = null;
        String field15 = null;

        // Fields may arrive in any order; a repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    field2 = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    field3 = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    field4 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    field5 = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    field6 = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    field7 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    field8 = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    field9 = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    field10 = ParcelReader.readString(parcel, header);
                    break;
                case 11:
                    field11 = ParcelReader.readString(parcel, header);
                    break;
                case 12:
                    field12 = ParcelReader.readString(parcel, header);
                    break;
                case 13:
                    field13 = ParcelReader.readString(parcel, header);
                    break;
                case 14:
                    field14 = ParcelReader.readString(parcel, header);
                    break;
                case 15:
                    field15 = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        // The loop stops once the position reaches end, so a mismatch here means reading went past
        // it; the message includes end, e.g. end=120.
        if (parcel.dataPosition() != end) {
            // 37 is only the builder's starting capacity; it grows if the text is longer.
            StringBuilder message = new StringBuilder(37);
            message.append("Overread allowed size end=");
            message.append(end);
            throw new ParcelException(message.toString(), parcel);
        } else {
            return new Barcode.DriverLicense(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15);
        }
    }

    @Override
    public Barcode.DriverLicense[] newArray(int size) {
        return new Barcode.DriverLicense[size];
    }
}
