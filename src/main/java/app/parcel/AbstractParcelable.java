package app.parcel;

import android.os.Parcelable;

/**
 * Base of the parcelables written with ParcelWriter; none of them holds file descriptors.
 */
public abstract class AbstractParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
