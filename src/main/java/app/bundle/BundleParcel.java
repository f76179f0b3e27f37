package app.bundle;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.items.ParcelItem;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

public final class BundleParcel extends AbstractParcelable {
    Bundle bundle;
    ParcelItem[] items;

    public static final Parcelable.Creator<BundleParcel> CREATOR = new BundleParcelCreator();

    /**
     * Leaves bundle and items null.
     */
    public BundleParcel() {}

    BundleParcel(Bundle bundle, ParcelItem[] items) {
        this.bundle = bundle;
        this.items = items;
    }

    /**
     * Writes this object to a Parcel
     * @param out Parcel to write to
     * @param flags Flags about how the object should be written
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field ids 1 and 2 must match the cases in BundleParcelCreator. The header is opened and
        // closed around the fields so that a reader can find the object's end.
        int size = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeBundle(out, 1, bundle, false);
        ParcelWriter.writeParcelableArray(out, 2, items, flags, false);
        ParcelWriter.endObjectHeader(out, size);
    }
}
