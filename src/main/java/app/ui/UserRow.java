/*
 * Shows one user in a list row, with the display name as text and a profile photo fetched once
 * through UserProfileRepository. loadThumbnail starts the fetch unless a photo is already held.
 * applyThumbnail stores the raw data, decodes it and tells the listener so the owner can rebind
 * the row. bindView shows the decoded bitmap or a default user icon.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.core.UserProfileRepository;
import app.docmodel.UserRef;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class UserRow extends AvatarBitmapLoader{
    private final UserRef data;
    private Bitmap thumbnail; // already loaded thumbnail image
    private String thumbnailUrl; // raw thumbnail data, retained to avoid loading it again
    private ThumbnailListener listener;

    public UserRow(UserRef data) {
        this.data = data;
    }

    private static void ignoreError(Throwable err) {
        // Ignore thumbnail loading errors.
    }

    public interface ThumbnailListener {
        public void onThumbnailLoaded(UserRow row);
    }

    @Override
    public void bindView(View view) {
        final ImageView iconView = view.findViewById(R.id.iv_icon);
        if (iconView != null) {
            if (thumbnail != null) {
                iconView.setImageBitmap(thumbnail);
            } else {
                iconView.setImageResource(R.drawable.user_icon);
            }
        }

        final TextView textView = view.findViewById(R.id.tv_text);
        if (textView != null) {
            textView.setText(data.userName);
        }
    }

    /**
     * Returns the user id, not the userName shown by bindView.
     */
    public String getName() {
        return data.userId;
    }

    public void setListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    /**
     * The raw data is stored before decoding, so loadThumbnail will not fetch again even if
     * decoding gives no bitmap.
     */
    private void applyThumbnail(String thumbnail) {
        this.thumbnailUrl = thumbnail;
        this.thumbnail = AvatarBitmapLoader.decodeBitmap(thumbnail);
        if (this.listener != null) {
            this.listener.onThumbnailLoaded(this);
        }
    }

    /**
     * Load the user's profile photo unless it has already been loaded.
     */
    public Disposable loadThumbnail(UserProfileRepository repository) {
        // Returns an already disposed Disposable when a photo is held. Errors are ignored and
        // leave both fields null, so a later call tries again.
        if (thumbnailUrl != null || thumbnail != null) {
            return Disposables.disposed();
        }
        return repository.getProfilePhoto(data.userId).subscribe(
                picture -> applyThumbnail(picture),
                error -> ignoreError(error));
    }

}
