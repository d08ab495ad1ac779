// Stands in for Play services' SafeParcelReader.ParseException.
package unnamed;

import android.os.Parcel;

/** A SafeParcel that could not be read; the message gives the parcel's position and size. */
public class ParcelException extends RuntimeException {
    public ParcelException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
