package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

public class EmailCreator implements Parcelable.Creator {
    @Override
    public Barcode.Email createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends; every field read must stop exactly
        // there.
        int end = LogUtil.readHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header select the field. Unknown ids are skipped, and fields
            // that never appear stay 0 or null.
            switch (0xffff & header) {
                case 1:
                    i = LogUtil.readInt(parcel, header);
                    break;
                case 2:
                    i2 = LogUtil.readInt(parcel, header);
                    break;
                case 3:
                    str = LogUtil.readString(parcel, header);
                    break;
                case 4:
                    str2 = LogUtil.readString(parcel, header);
                    break;
                case 5:
                    str3 = LogUtil.readString(parcel, header);
                    break;
                default:
                    LogUtil.skipField(parcel, header);
                    break;
            }
        }
        // Reading past the declared end is treated as corrupt data and raises ParcelException
        // instead of returning a partial object.
        if (parcel.dataPosition() == end) {
            return new Barcode.Email(i, i2, str, str2, str3);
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
