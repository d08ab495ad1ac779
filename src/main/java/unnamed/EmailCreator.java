/*
 * Rebuilds a Barcode.Email from a Parcel laid out as a sequence of tagged fields.
 * ParcelReader.validateHeader gives the end position of the object, then each field header is read
 * and dispatched on its id. Ids 1 and 2 are ints, ids 3 to 5 are the address, subject and body
 * strings, and unknown ids are skipped. Reading must stop exactly at the end position, or a
 * ParcelException is thrown.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

public class EmailCreator implements Parcelable.Creator {
    @Override
    public Barcode.Email createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String address = null;
        String subject = null;
        String body = null;
        int versionCode = 0;
        int type = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id; the whole header is also passed on
            // so ParcelReader can read or skip that field.
            switch (0xffff & header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    address = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    subject = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    body = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Fields absent from the parcel keep their defaults of 0 or null.
        if (parcel.dataPosition() == end) {
            return new Barcode.Email(versionCode, type, address, subject, body);
        }
        StringBuilder sb = new StringBuilder(37);
        sb.append("Overread allowed size end=");
        sb.append(end);
        throw new ParcelException(sb.toString(), parcel);
    }

    @Override
    public Barcode.Email[] newArray(int i) {
        return new Barcode.Email[i];
    }
}
