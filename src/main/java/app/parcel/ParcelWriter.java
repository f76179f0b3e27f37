/*
 * Serializes fields into an Android Parcel as tagged records. Each record starts with an int whose
 * low 16 bits hold the field id and whose high 16 bits hold either the payload size or all ones;
 * the all-ones form is followed by a separate size int. Callers open an object with
 * beginObjectHeader, write fields with the typed methods, then pass the returned position to
 * endObjectHeader. Each position returned by writeHeader must be matched by one fillHeaderSize
 * after its payload.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {
    public static int beginObjectHeader(Parcel parcel) {
        // Returns the position just past the header, which endObjectHeader needs to patch the
        // object's size.
        return writeHeader(parcel, 20293);
    }

    public static void endObjectHeader(Parcel parcel, int start) {
        fillHeaderSize(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean val) {
        // Fixed-size values use the short form: with id 3 the header int is 3 | 4 << 16, i.e.
        // 0x00040003, followed by the 4-byte value.
        writeSizeHeader(parcel, id, 4);
        parcel.writeInt(val ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle val, boolean safe) {
        if (val == null) {
            // With safe false a null value writes nothing, so the field is absent; with safe true
            // it writes a short header of size 0.
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            parcel.writeBundle(val);
            fillHeaderSize(parcel, start);
        }
    }

    public static void writeFloat(Parcel parcel, int id, float val) {
        writeSizeHeader(parcel, id, 4);
        parcel.writeFloat(val);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder val, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            parcel.writeStrongBinder(val);
            fillHeaderSize(parcel, start);
        }
    }

    public static void writeInt(Parcel parcel, int id, int val) {
        writeSizeHeader(parcel, id, 4);
        parcel.writeInt(val);
    }

    public static void writeLong(Parcel parcel, int id, long val) {
        writeSizeHeader(parcel, id, 8);
        parcel.writeLong(val);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable val, int flags, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            val.writeToParcel(parcel, flags);
            fillHeaderSize(parcel, start);
        }
    }

    public static void writeString(Parcel parcel, int id, String val, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            parcel.writeString(val);
            fillHeaderSize(parcel, start);
        }
    }

    public static void writeStringList(Parcel parcel, int id, List<String> val, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            parcel.writeStringList(val);
            fillHeaderSize(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] val, int flags, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            // The element count goes first, then each element is either a single 0 int for null or
            // a size-prefixed parcelable.
            int nullcount = val.length;
            parcel.writeInt(nullcount);
            for(int i = 0; i < nullcount; ++i) {
                if (val[i] == null) {
                    parcel.writeInt(0);
                } else {
                    writeSizedParcelable(parcel, val[i], flags);
                }
            }
            fillHeaderSize(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> val, boolean safe) {
        if (val == null) {
            if (safe) {
                writeSizeHeader(parcel, id, 0);
            }

        } else {
            int start = writeHeader(parcel, id);
            int nullcount = val.size();
            parcel.writeInt(nullcount);
            for(int i = 0; i < nullcount; ++i) {
                if (val.get(i) == null) {
                    parcel.writeInt(0);
                } else {
                    // List elements are written with flags 0, while writeParcelableArray forwards
                    // the caller's flags.
                    writeSizedParcelable(parcel, val.get(i), 0);
                }
            }
            fillHeaderSize(parcel, start);
        }
    }

    private static int writeHeader(Parcel parcel, int id) {
        // OR-ing with -65536 sets the high 16 bits to all ones, the long form; the zero after it
        // is the size placeholder that fillHeaderSize overwrites.
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static <T extends Parcelable> void writeSizedParcelable(Parcel parcel, T val, int flags) {
        // The placeholder is written, the parcelable writes itself, then the code seeks back to
        // store end - pos and returns to end so later writes follow the element.
        int start = parcel.dataPosition();
        // placeholder, overwritten with the size below
        parcel.writeInt(1);
        int pos = parcel.dataPosition();
        val.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        // write the actual size
        parcel.setDataPosition(start);
        parcel.writeInt(end - pos);
        parcel.setDataPosition(end);
    }

    private static void fillHeaderSize(Parcel parcel, int header) {
        int pos = parcel.dataPosition();
        // header is the position just after the size placeholder, so header - 4 is the
        // placeholder; header 8 and position 20 store 12 at position 4.
        parcel.setDataPosition(header - 4);
        parcel.writeInt(pos - header);
        parcel.setDataPosition(pos);
    }

    private static void writeSizeHeader(Parcel parcel, int id, int size) {
        // Sizes of 65535 or more do not fit the 16-bit field and switch to the long form. The id
        // must fit in 16 bits or it overlaps the size.
        if (size >= '\uffff') {
            parcel.writeInt(id | -65536);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | size << 16);
        }

    }
}
