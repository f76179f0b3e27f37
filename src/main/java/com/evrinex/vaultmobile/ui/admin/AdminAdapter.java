/*
 * Backs the admin list, which keeps group rows and user rows in one list and can place a group's
 * members directly below it. showGroups and showUsers replace the whole content. GroupHolder calls
 * insertUsers and removeUsers to expand or collapse one group in place. getItemViewType maps each
 * item's class to a view type, onCreateViewHolder turns that type into a UserHolder or
 * GroupHolder, and onViewRecycled releases the holder's item.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.AvatarBitmapLoader;
import app.ui.GroupListItem;
import app.ui.UserListItem;

class AdminAdapter extends RecyclerView.Adapter<AdminItemHolder> {

    /**
     * Holds both GroupListItem and UserListItem entries; any other type makes getItemViewType
     * throw.
     */
    private final List<AvatarBitmapLoader> items = new ArrayList<>();

    private AdminFragment fragment;
    private AdminViewModel viewModel;

    public AdminAdapter(AdminFragment fragment, AdminViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    /**
     * Inserts the members right after the group at position; for a group at 2 with 3 members they
     * take positions 3, 4 and 5.
     */
    public void insertUsers(int position, List<UserListItem> users) {

        int index = position + 1;
        int count = users.size();
        items.addAll(index, users);

        this.notifyItemRangeInserted(index, count);
    }

    /**
     * Removes the rows directly after the group at position, from the last one upward, so each
     * index stays valid as the list shrinks; for a group at 2 with 3 members it removes 5, 4, then
     * 3. It relies on the members still lying right after the group, in the count that users
     * gives.
     */
    public void removeUsers(int position, List<UserListItem> users) {

        int index = position;
        int length = users.size();

        while (length > 0) {
            items.remove(index + length);
            notifyItemRemoved(index + length);

            --length;
        }
    }

    @Override
    public void onBindViewHolder(AdminItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    // view types: 0 is a user row, 1 is a group row
    @Override
    public AdminItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View userView = inflater.inflate(R.layout.list_item_user, parent, false);
                UserHolder userHolder = new UserHolder(userView, viewModel);
                // The position is read when the photo is clicked, not when the holder is created,
                // because the holder is reused for other rows.
                userView.findViewById(R.id.user_photo).setOnClickListener(v -> fragment.pickPhoto(((UserListItem) items.get(userHolder.getAdapterPosition())).getUserId()));
                return userHolder;

            case 1:
                View groupView = inflater.inflate(R.layout.list_item_group, parent, false);
                return new GroupHolder(groupView, this);

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onViewRecycled(AdminItemHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    void showGroups(Iterable<GroupListItem> groups) {

        // A null list, such as one read before loading has filled it, leaves the current rows as
        // they are.
        if (groups == null) {
            return;
        }

        items.clear();

        for (GroupListItem group : groups) {
            // Groups are collapsed because the rebuilt list has no member rows under them.
            group.expanded = false;
            items.add(group);
        }

        fragment.mRecyclerView.scrollToPosition(0);
        notifyDataSetChanged();
    }

    void showUsers(Iterable<UserListItem> users) {

        if (users == null) {
            return;
        }

        items.clear();

        for (UserListItem user : users) {
            items.add(user);
        }

        fragment.mRecyclerView.scrollToPosition(0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof UserListItem) {
            return 0;
        } else if (item instanceof GroupListItem) {
            return 1;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
