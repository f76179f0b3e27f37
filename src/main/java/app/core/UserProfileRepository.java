/*
 * Reads and writes per-user profile data through the connection's user list and its key-value
 * settings store. Extra profile fields (phone, skype, photo) are kept as one JSON string under
 * UserInfoId followed by the user id, mapped to the account's spareField1, spareField2 and
 * spareField3. Photos are fetched only after loadAvatarsEnabled has read the avatars flag into
 * avatarsEnabled; before that, getProfilePhoto returns an empty string.
 */
package app.core;

import app.session.ConnectionManager;

import app.docmodel.UserAccount;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

public class UserProfileRepository {
    private final ConnectionManager appComponent;
    /**
     * Starts false and is changed only by parseAvatarsEnabled.
     */
    private boolean avatarsEnabled = false;

    public UserProfileRepository(ConnectionManager appComponent) {
        this.appComponent = appComponent;
    }

    /**
     * Null fields are written as empty strings, so the JSON carries all three keys; a
     * JSONException makes the method return null.
     */
    private static String toJson(UserAccount userAccount) {

        JSONObject object = new JSONObject();
        try {
            String phone = "";
            if (userAccount.spareField1 != null) {
                phone = userAccount.spareField1;
            }

            object.put("Phone", phone);

            String skype = "";
            if (userAccount.spareField2 != null) {
                skype = userAccount.spareField2;
            }

            object.put("Skype", skype);

            String photo = "";
            if (userAccount.spareField3 != null) {
                photo = userAccount.spareField3;
            }

            object.put("Photo", photo);

        } catch (JSONException e) {
            return null;
        }

        return object.toString();
    }

    private static String parsePhoto(String str) {

        // Returns an empty string for a null or empty setting, for unparsable JSON, and for JSON
        // without a Photo key, because getString throws in that case.
        if(str != null && !str.isEmpty())
        {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return jsonObject.getString("Photo");
            } catch (JSONException e) {
                return "";
            }
        }


        return "";
    }

    private CompletableSource parseAvatarsEnabled(String str) {

        // The flag is reset first so that an empty or missing setting counts as off.
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" give
        // false.
        avatarsEnabled = false;
        if(str != null && !str.isEmpty())
            avatarsEnabled = Boolean.valueOf(str);


        return Completable.complete();
    }

    public Single<List<UserAccount>> getAllProfiles() {
        return appComponent.getConnection().users.getAll();
    }

    public Single<UserAccount> getCurrentProfile() {
        // Uses the id of the user the connection is signed in as.
        return appComponent.getConnection().users.get(appComponent.getConnection().userId);
    }

    public Completable updateProfile(UserAccount userAccount) {
        // Reads the stored JSON into the given account and overwrites its three spare fields.
        // optString turns a missing key into an empty string, and an empty setting gives three
        // empty fields. Example: for userId 7 it reads the key UserInfoId7.
        return appComponent.getConnection().settings.get("UserInfoId"+userAccount.userId).doOnSuccess(str -> {
            JSONObject jsonObject = (str != null && !str.isEmpty()) ? new JSONObject(str) : new JSONObject();
            userAccount.spareField1 = jsonObject.optString("Phone");
            userAccount.spareField2 = jsonObject.optString("Skype");
            userAccount.spareField3 = jsonObject.optString("Photo");
        }).ignoreElement();
    }

    public Single<String> getProfilePhoto(String userID) {
        if(!avatarsEnabled)
            return Single.just("");

        return appComponent.getConnection().settings.get("UserInfoId"+userID).map(UserProfileRepository::parsePhoto);
    }

    public Completable saveProfileInfo(UserAccount userAccount) {
        String json = toJson(userAccount);
        // Writes the JSON from toJson under the same key that updateProfile and getProfilePhoto
        // read.
        return appComponent.getConnection().settings.put("UserInfoId"+userAccount.userId,json);
    }

    public Completable loadAvatarsEnabled() {
        return appComponent.getConnection().settings.get("UserAvatarsEnabled").flatMapCompletable(this::parseAvatarsEnabled);
    }
}
