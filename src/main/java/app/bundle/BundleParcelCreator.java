/*
 * Rebuilds a BundleParcel by reading a size header and then field records until the recorded end
 * position. Ids 1 and 2 match what BundleParcel.writeToParcel writes, and any other id is handed
 * to skipUnknownField.
 */
package app.bundle;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.items.ParcelItem;
import app.parcel.ParcelReader;

public final class BundleParcelCreator implements Parcelable.Creator<BundleParcel> {

    @Override
    public final BundleParcel createFromParcel(Parcel in) {
        // position right after the last field of this object
        int end = ParcelReader.readSizeHeader(in);

        // A field that never appears in the parcel stays null in the returned object.
        Bundle bundle = null;
        ParcelItem[] items = null;

        while (in.dataPosition() < end) {
            int acceptableSize = ParcelReader.readObjectHeader(in);
            switch (ParcelReader.readFieldId(acceptableSize)) {
                case 1:
                    bundle = ParcelReader.readBundle(in, acceptableSize);
                    break;
                case 2:
                    items = ParcelReader.readParcelableArray(in, acceptableSize, ParcelItem.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, acceptableSize);
            }
        }

        ParcelReader.finishSizeHeader(in, end);
        return new BundleParcel(bundle, items);
    }

    @Override
    public final BundleParcel[] newArray(int size) {
        // Java fills a new object array with nulls, so every slot starts empty.
        return new BundleParcel[size];
    }
}
