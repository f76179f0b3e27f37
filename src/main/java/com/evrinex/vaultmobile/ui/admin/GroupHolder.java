/*
 * Shows one group row and expands or collapses the group's members in the shared list when the row
 * is tapped. The expanded flag lives on the GroupListItem. Toggling the flag asks the adapter to
 * insert or remove the member rows directly below this row.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrinex.vaultmobile.R;

import java.util.List;

import app.ui.AvatarBitmapLoader;
import app.ui.GroupListItem;
import app.ui.UserListItem;

class GroupHolder extends AdminItemHolder {

    private AdminAdapter adapter;

    private GroupListItem group;

    GroupHolder(View itemView, AdminAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        // Set once per holder; the click acts on whatever group is bound at that moment.
        itemView.setOnClickListener(this::toggleExpanded);
    }

    private void removeGroupUsers() {
        List<UserListItem> users = group.getMembers();
        // A group without members changes no rows, only its flag.
        if (users.isEmpty()) {
            return;
        }
        adapter.removeUsers(getAdapterPosition(), users);
    }

    private void addGroupUsers() {
        List<UserListItem> users = group.getMembers();
        if (users.isEmpty()) {
            return;
        }
        adapter.insertUsers(getAdapterPosition(), users);
    }

    @Override
    void bind(AvatarBitmapLoader item) {
        group = (GroupListItem) item;
        group.bindView(itemView);
    }

    @Override
    void unbind() {
        group = null;
    }

    void toggleExpanded(View view) {
        // The flag is flipped before the rows change, so the next tap takes the other branch.
        group.expanded = !group.expanded;

        if (group.expanded) {
            addGroupUsers();
        } else {
            removeGroupUsers();
        }
    }

    @OnClick(R.id.send_email_button)
    public void sendEmail() {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Opens a mail chooser addressed to the group's email.
        String uri = "mailto:" + group.getEmail();
        intent.setData(Uri.parse(uri));
        itemView.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
    }
}
