/*
 * Loads and edits the data behind the admin screen. It builds user items from all profiles, and
 * group items whose members are matched to those users by id. loadGroups fills users, usersById
 * and groups in that order, and the fragment reads them through getUsers and getGroups. saveUser,
 * loadUser and uploadPhoto work through the server connection and the profile repository, and send
 * each error to scheduler.showError. Each subscription is registered through addDisposable, and
 * the load and save chains set the loading flag from subscription until they end.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.core.MessageSink;
import app.core.UserProfileRepository;

import app.session.ConnectionManager;

import app.docmodel.ChangeOrderRef;
import app.docmodel.GroupInfo;
import app.docmodel.UserAccount;
import app.docmodel.UserGroup;
import app.docmodel.UserProfile;
import app.docmodel.Vault;

import app.ui.BaseViewModel;
import app.ui.GroupListItem;
import app.ui.Paginator;
import app.ui.UserListItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.CompletableSource;
import io.reactivex.SingleSource;

import io.reactivex.disposables.Disposable;

public class AdminViewModel extends BaseViewModel {

    /**
     * Holds the user fetched by loadUser; UserInfoDialog observes it.
     */
    private final MutableLiveData<UserListItem> selectedUser = new MutableLiveData<>();

    public final Paginator repository;

    private final UserProfileRepository session;

    /**
     * Maps user id to item and is rebuilt with users, so group members can be matched to the
     * existing user items.
     */
    private Map<String, UserListItem> usersById = new HashMap<>();
    /**
     * Both lists stay null until loadGroups has filled them, and getUsers and getGroups return
     * null until then.
     */
    private List<UserListItem> users;
    private List<GroupListItem> groups;

    private final ConnectionManager clientProvider;

    private final MessageSink scheduler;

    public AdminViewModel(
            ConnectionManager clientProvider,
            UserProfileRepository session,
            MessageSink scheduler) {

        this.session = session;
        this.clientProvider = clientProvider;
        this.scheduler = scheduler;
        repository = new Paginator(clientProvider);
    }

    private void publishUser(UserAccount userAccount) {
        UserListItem user = repository.createUserItem(userAccount);
        // Starts loading the item's profile through the repository, with the subscription
        // registered through addDisposable.
        addDisposable(user.loadUser(session));
        // postValue is used because the result may arrive off the main thread; LiveData delivers
        // the value on the main thread.
        selectedUser.postValue(user);
    }

    private void updateUsers(List<UserAccount> userAccounts) {
        List<UserListItem> newUsers = new ArrayList<>();
        // The map is cleared before it is refilled; on a duplicate id the later item wins in the
        // map, while both stay in the list.
        usersById.clear();

        for (UserAccount userAccount : userAccounts) {
            UserListItem user = repository.createUserItem(userAccount);
            addDisposable(user.loadUser(session));

            newUsers.add(user);
            usersById.put(userAccount.userId, user);
        }
        // The list is assigned only once it is complete.
        this.users = newUsers;
    }

    /**
     * Builds one item per group, replaces groups, and returns the items keyed by group id for the
     * member lookup; on a duplicate id the later item is the one in the map.
     */
    private Map buildGroupMap(List<UserGroup> groupEntries) {
        List<GroupListItem> newGroups = new ArrayList<>();
        Map groupMap = new HashMap<>();
        for (UserGroup groupEntry : groupEntries) {
            GroupListItem group = repository.createGroupItem(groupEntry);
            newGroups.add(group);
            groupMap.put(groupEntry.id, group);
        }
        this.groups = newGroups;
        return groupMap;
    }

    /**
     * Appends each group's members to that group's item, skipping groups absent from the map and
     * users absent from usersById, so it depends on usersById being filled first. The list is
     * returned only so the map step has a value to pass on.
     */
    private List attachUsersToGroups(Map groupMap, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            GroupListItem group = (GroupListItem) groupMap.get(groupInfo.group.id);
            if (group == null) {
                continue;
            }
            List<UserListItem> users = group.getMembers();
            for (UserAccount userAccount : groupInfo.users) {
                UserListItem user = usersById.get(userAccount.userId);
                if (user == null) {
                    continue;
                }
                users.add(user);
            }
        }

        return groupInfos;
    }

    /**
     * Requests the members of every group in the map with one call, keyed by the map's group ids.
     */
    private SingleSource loadGroupUsers(Map<String, ?> groupMap) {
        return clientProvider.getConnection().api.getGroupMembers(groupMap.keySet()).map(
                groupInfos -> attachUsersToGroups(groupMap, groupInfos));
    }

    private void onLoadStarted(Disposable disposable) {
        setLoading(true);
    }

    /**
     * Called from doFinally, so the flag clears on completion, error or disposal.
     */
    private void onLoadFinished() {
        setLoading(false);
    }

    private static void onGroupsLoaded() {

    }

    private void onSaveStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onSaveFinished() {
        setLoading(false);
    }

    private static void onUserSaved() {

    }

    /**
     * Gathers the role ids and vault ids of all given profiles into one pair of lists, in order
     * and with repeats kept; two profiles with roles [a] and [a, b] give role ids [a, a, b].
     */
    private static Pair collectIds(List<UserProfile> profiles) {
        List<String> roleIds = new ArrayList<>();
        List<String> vaultIds = new ArrayList<>();
        for (UserProfile profile : profiles) {
            for (ChangeOrderRef role : profile.roles) {
                roleIds.add(role.id);
            }
            for (Vault vault : profile.vaults) {
                vaultIds.add(vault.vaultId);
            }
        }
        return new Pair<>(roleIds, vaultIds);
    }

    /**
     * Unpacks the pair from collectIds and sends both id lists, together with the user's account,
     * in one membership update.
     */
    private CompletableSource updateMembership(UserListItem user, Pair membershipIds) {
        Iterable roleIds = (Iterable) membershipIds.first;
        Iterable vaultIds = (Iterable) membershipIds.second;
        return clientProvider.getConnection().api.updateUserMembership(user.getUser(), roleIds, vaultIds);
    }

    private static void onPhotoUploaded() {

    }

    public Iterable<GroupListItem> getGroups() {
        return groups;
    }

    public MutableLiveData<UserListItem> getSelectedUser() {
        return selectedUser;
    }

    public Iterable<UserListItem> getUsers() {
        return users;
    }

    /**
     * Users and groups load as two separate chains, groups after users. Loading shows from start to finish, and any
     * error goes to scheduler.showError.
     */
    public void loadGroups() {
        io.reactivex.Completable loadUsers = session.getAllProfiles().doOnSuccess(
                        this::updateUsers
                ).ignoreElement();

        io.reactivex.Completable loadGroups = clientProvider.getConnection().api.getGroups().map(
                this::buildGroupMap)
                .flatMap(this::loadGroupUsers).ignoreElement();

        // concatArray subscribes to the group chain only after the user chain completes, so
        // usersById is filled when attachUsersToGroups looks members up; an error in the user
        // chain stops the load before groups are fetched.
        io.reactivex.Completable completable = io.reactivex.Completable.concatArray(loadUsers, loadGroups);
        addDisposable(completable
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onLoadFinished)
                .subscribe(AdminViewModel::onGroupsLoaded, scheduler::showError));
    }

    public void loadUser(String userId) {
        addDisposable(clientProvider.getConnection().api.getUser(userId).subscribe(
                this::publishUser,
                scheduler::showError));
    }

    public void saveUser(UserListItem user) {
        // Reads the user's current profiles, collects their role and vault ids, and sends them
        // back with the account.
        io.reactivex.Completable updateMembership = clientProvider.getConnection().api.getUserProfiles(user.getUserId())
                .map(AdminViewModel::collectIds)
                .flatMapCompletable(ids -> updateMembership(user, ids));
        io.reactivex.Completable updateCompletable = session.saveProfileInfo(user.getUser());
        // mergeArray runs the membership update and the profile save at the same time; the result
        // completes when both have completed, and the first error ends it.
        io.reactivex.Completable completable = io.reactivex.Completable.mergeArray(updateMembership, updateCompletable);
        addDisposable(
            completable
                .doOnSubscribe(this::onSaveStarted)
                .doFinally(this::onSaveFinished)
                .subscribe(AdminViewModel::onUserSaved, scheduler::showError)
        );
    }

    /**
     * Only the first user with a matching id is updated; with no match, nothing is decoded or
     * saved.
     */
    public void uploadPhoto(String userId, InputStream inputStream) {
        for (UserListItem user : users) {
            if (!user.getUserId().equals(userId)) {
                continue;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null when the data is not an image it can decode.
            if (bitmap == null) {
                scheduler.showError(new IllegalArgumentException("Image could not be decoded"));
                return;
            }
            int destWidth = 200;
            // integer factor: the image is shrunk only when its shorter side is at least twice destWidth
            double scaleFactor = Math.min(bitmap.getWidth(), bitmap.getHeight()) / destWidth;
            // For a 1000x600 image the factor is 600 / 200 = 3, giving 333x200; for 350x300 it is
            // 1, and the image is kept as is.
            if (scaleFactor > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scaleFactor), (int) (bitmap.getHeight() / scaleFactor), false);
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 10 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // The photo is stored on the account as Base64 text of the PNG bytes, not as a link.
            String photo = Base64.encodeToString(byteArray, Base64.DEFAULT);
            user.setPhotoUrl(photo);

            Disposable disposable = session.saveProfileInfo(user.getUser())
                    .subscribe(AdminViewModel::onPhotoUploaded, scheduler::showError);
            addDisposable(disposable);
            break;
        }
    }
}
