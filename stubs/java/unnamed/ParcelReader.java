// Stands in for Play services' SafeParcelReader: the field readers of the vision creators.
package unnamed;

import android.os.Parcel;

/** Reads the tagged fields of a SafeParcel. */
public final class ParcelReader {
    /** A field's size: the header's high 16 bits, or the next int when they are 0xFFFF. */
    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** Reads the object header (id 0x4F45) and returns the position where the object ends. */
    public static int validateHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header), start = parcel.dataPosition(), end = start + size;
        if ((header & 0xFFFF) != 20293) throw new ParcelException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        if (end < start || end > parcel.dataSize()) throw new ParcelException("Size read is invalid start=" + start + " end=" + end, parcel);
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) throw new ParcelException("Expected size 4 got " + size, parcel);
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        int size = size(parcel, header), pos = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }
}
