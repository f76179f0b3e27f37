package app.parcel;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what ParcelWriter writes: an object header with the object's size, then fields, each with a
 * header holding its id (low 16 bits) and its size (high 16 bits, or 0xffff and the size in the next
 * int).
 */
public class ParcelReader {

    /**
     * Reads the object header and returns the position right after the object's last field.
     */
    public static int readSizeHeader(Parcel parcel) {
        int header = readObjectHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (readFieldId(header) != 20293) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    /** Reads the header of the next field. */
    public static int readObjectHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int readFieldId(int header) {
        return header & 0xffff;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle bundle = parcel.readBundle();
        parcel.setDataPosition(pos + size);
        return bundle;
    }

    public static <T> T[] readParcelableArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // ParcelWriter writes each element's size where Parcel expects a non-zero marker.
        T[] array = parcel.createTypedArray(creator);
        parcel.setDataPosition(pos + size);
        return array;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Fails when the fields read did not end exactly at the object's end. */
    public static void finishSizeHeader(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        if ((header & 0xffff0000) != 0xffff0000) {
            return (header >> 16) & 0xffff;
        }
        return parcel.readInt();
    }
}
