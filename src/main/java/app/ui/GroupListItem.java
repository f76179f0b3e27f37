/*
 * Wraps a user group for a list row. bindView shows the group name, shows the email block only
 * when the distribution address is non-null and non-empty, and shows how many members the member
 * list currently holds.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.UserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupListItem
 * <p/>
 * Group display info
 *
 */
public class GroupListItem extends AvatarBitmapLoader {

    private final UserGroup group;
    /**
     * Starts empty and is returned as is by getMembers, so members that callers add there change
     * the count shown on the next bind.
     */
    private final List<UserListItem> members = new ArrayList<>();

    public boolean expanded = false;

    public GroupListItem(UserGroup group) {
        this.group = group;
    }

    @Override
    public void bindView(View view) {
        TextView name = (TextView) view.findViewById(R.id.group_name);
        if (name != null) {
            name.setText(group.name);
        }
        View emailContainer = view.findViewById(R.id.layout_email);
        if (emailContainer != null) {
            boolean visible = group.emailDl != null && !group.emailDl.isEmpty();
            emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView email = (TextView) view.findViewById(R.id.group_email);
        if (email != null) {
            email.setText(group.emailDl);
        }
        TextView count = (TextView) view.findViewById(R.id.members_count);
        if (count != null) {
            count.setText(String.valueOf(members.size()));
        }
    }

    public String getEmail() {
        return group.emailDl;
    }

    public List<UserListItem> getMembers() {
        return members;
    }
}
