package app.ui;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Suggestion that only wraps a plain text string; nothing is written to a parcel.
 */
@SuppressLint({"ParcelCreator"})
public class TextOption implements com.arlib.floatingsearchview.suggestions.model.SearchSuggestion {
    private final String text;

    public TextOption(String text) {
        this.text = text;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public String getBody() {
        return this.text;
    }

    // Nothing is written, so the text does not survive parcelling. The lint check for a CREATOR is
    // suppressed above.
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
    }
}
