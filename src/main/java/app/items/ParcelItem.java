package app.items;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractParcelable;
import app.parcel.ParcelReader;
import app.parcel.ParcelWriter;

/**
 * An entry of BundleParcel's item array. It has no fields of its own: it is written as an empty
 * object, and fields of a newer writer are skipped on reading.
 */
public final class ParcelItem extends AbstractParcelable {

    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel in) {
            int end = ParcelReader.readSizeHeader(in);
            while (in.dataPosition() < end) {
                ParcelReader.skipUnknownField(in, ParcelReader.readObjectHeader(in));
            }
            ParcelReader.finishSizeHeader(in, end);
            return new ParcelItem();
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelWriter.endObjectHeader(out, ParcelWriter.beginObjectHeader(out));
    }
}
