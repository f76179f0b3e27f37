package app.ui;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * Observer that writes LiveData values into an EditText when they differ from its text.
 */
public class EditTextBinder implements Observer<String> {
    private final EditText editText;

    public EditTextBinder(@NonNull EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onChanged(@Nullable String value) {
        // Writes only on change, so an echo of the user's own typing does not reset the cursor or
        // fire TextWatchers. A null value never equals the text, so it is always written.
        if (!editText.getText().toString().equals(value)) {
            editText.setText(value);
        }
    }
}
