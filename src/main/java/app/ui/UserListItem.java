/*
 * Wraps a user account for list rows. bindView fills the photo, user name, full name, email, phone
 * and skype fields, hiding each contact block whose value is null or empty. Phone, skype and photo
 * path are read from spareField1, spareField2 and spareField3. When the repository's update
 * finishes, loadUser calls the registered Listener with this item; setPhotoUrl does the same after
 * it stores a new path.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.UserAccount;
import app.core.UserProfileRepository;

/**
 * UserListItem
 * <p/>
 * User display info
 *
 */
public class UserListItem extends AvatarBitmapLoader {

    /**
     * Listener call-back interface
     */
    public interface Listener {
        void onChanged(UserListItem user);
    }

    private final UserAccount user;
    /**
     * Optional; while it is null, notifyListener does nothing.
     */
    private Listener listener;

    public UserListItem(UserAccount user) {
        this.user = user;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    @Override
    public void bindView(View view) {
        bindPhoto(view);
        TextView name = (TextView) view.findViewById(R.id.user_name);
        if (name != null) {
            name.setText(user.userName);
        }
        TextView fullName = (TextView) view.findViewById(R.id.user_full_name);
        if (fullName != null) {
            fullName.setText(getFullName());
        }
        View emailContainer = view.findViewById(R.id.layout_email);
        if (emailContainer != null) {
            // Each block shows only for a non-null, non-empty value, but its text view is filled
            // even when the block is hidden.
            boolean visible = (user.email == null || user.email.isEmpty()) == false;
            emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView email = (TextView) view.findViewById(R.id.user_email);
        if (email != null) {
            email.setText(user.email);
        }
        View phoneContainer = view.findViewById(R.id.layout_phone);
        if (phoneContainer != null) {
            boolean visible = (user.spareField1 == null || user.spareField1.isEmpty()) == false;
            phoneContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView phone = (TextView) view.findViewById(R.id.user_phone);
        if (phone != null) {
            phone.setText(user.spareField1);
        }
        View skypeContainer = view.findViewById(R.id.layout_skype);
        if (skypeContainer != null) {
            boolean visible = (user.spareField2 == null || user.spareField2.isEmpty()) == false;
            skypeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView skype = (TextView) view.findViewById(R.id.user_skype);
        if (skype != null) {
            skype.setText(user.spareField2);
        }
    }

    /**
     * Joins the non-null names with spaces and trims the result, so a first name "A" with no last
     * name gives "A", and no names at all give an empty string.
     */
    public String getFullName() {
        String full = "";
        if (user.firstName != null) {
            full += user.firstName + " ";
        }
        if (user.lastName != null) {
            full += user.lastName + " ";
        }
        return full.trim();
    }

    public String getUserId() {
        return user.userId;
    }

    public String getPhone() {
        return user.spareField1;
    }

    public String getSkype() {
        return user.spareField2;
    }

    public UserAccount getUser() {
        return user;
    }

    /**
     * The returned Disposable lets the caller dispose of the subscription. The listener is called
     * only on successful completion; errors go to logError and are dropped.
     */
    public io.reactivex.disposables.Disposable loadUser(UserProfileRepository client) {
        return client.updateProfile(user).
                subscribe(this::notifyListener,
                        error -> logError(error));

    }

    /**
     * Writes the path into the wrapped account, so the next bindPhoto loads from it, then notifies
     * the listener.
     */
    public void setPhotoUrl(String path) {
        user.spareField3 = path;
        notifyListener();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads the bitmap from spareField3 on every bind and shows the default user icon when
     * loadBitmap returns null.
     */
    public void bindPhoto(View view) {
        ImageView photo = (ImageView) view.findViewById(R.id.user_photo);
        if (photo != null) {
            Bitmap bitmap = loadBitmap(user.spareField3);
            if (bitmap != null) {
                photo.setImageBitmap(bitmap);
            } else {
                photo.setImageResource(R.drawable.user_icon);
            }
        }
    }

    /**
     * The listener is not called when a load fails.
     */
    private static void logError(Throwable error) {
        // Errors are ignored.
    }
}
