/*
 * Holds the display state of one folder row, built either from a server folder with its category
 * tag and lifecycle definition, or from a favorite-folder record. The first constructor finds the
 * folder's current lifecycle state in the definition and takes its display name and its obsolete
 * and released flags. bindView and bindCheckboxes then copy the computed state into whichever row
 * views exist. Favorite-folder items carry no lifecycle, library, favorite or notification state.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.Folder2;
import app.docmodel.ObjectClass;
import app.docmodel.LifeCycleDefinition;
import app.folder.FavoriteFolder;
import app.docmodel.Tag;

/**
 * FolderListItem
 * <p/>
 * Folder display info
 *
 */
public class FolderListItem extends AvatarBitmapLoader {

    private final String name;
    private final int lockVisibility;
    private final int libVisibility;
    private final String categoryText;
    private final boolean lib;
    /**
     * Parsed from the folder's locked string and read by isFolderLib. Together with lib it hides
     * the checkboxes.
     */
    private final boolean folderLib;
    private String categoryName;
    /**
     * locked and checked come from the obsolete and released flags of the matched lifecycle state.
     * Both stay false when no state matches.
     */
    private boolean locked;
    private boolean checked;
    private boolean consumed = false;
    private boolean favorite = false;
    private boolean notifyVisible = false;


    public FolderListItem(Folder2 folder, Tag folderCat, LifeCycleDefinition lifeCycleDef) {
        name = folder.name;
        folderLib = parseFlag(folder.locked);
        lockVisibility = visFromFlag(folder.locked);

        color = folderCat != null ? folderCat.color : null;
        categoryText = folder.category != null ? folder.category.catName : null;
        categoryName = null;
        // Both the definition and the folder's lifecycle must be present. The scan stops at the
        // first state whose id equals the folder's state id; with no match, categoryName stays
        // null.
        if (lifeCycleDef != null && folder.lifecycle != null) {
            for (ObjectClass oc : lifeCycleDef.states) {
                if (oc.id.equals(folder.lifecycle.lifecycleStateId)) {
                    categoryName = oc.dispName;
                    locked = parseFlag(oc.obsoleteState);
                    checked = parseFlag(oc.releasedState);
                    break;
                }
            }
        }
        // A null isLib gives GONE; otherwise the badge is VISIBLE only when the flag parses true.
        libVisibility = visFromFlag(folder.isLib);
        lib = parseFlag(folder.isLib);

        favorite = folder.isFavorite;
        notifyVisible = folder.hasNotification;

        // consumed depends only on the folder's own lifecycle consume flag, not on whether a state
        // matched in the definition.
        if (folder.lifecycle != null && parseFlag(folder.lifecycle.consume))
            consumed = true;
    }

    /**
     * Favorite-folder records have no lifecycle or library data, so the plain folder icon is used
     * and the library badge is GONE.
     */
    public FolderListItem(FavoriteFolder folder) {
        name = folder.name;
        lib = false;
        folderLib = parseFlag(folder.locked);
        lockVisibility = visFromFlag(folder.locked);

        color = folder.folderCatColor;
        categoryText = null;
        categoryName = null;
        libVisibility = View.GONE;
    }

    /**
     * Same rule as the file row's lock visibility: null gives GONE before parseFlag is ever
     * called.
     */
    private static int visFromFlag(String flag) {
        if (flag == null) {
            return View.GONE;
        } else {
            return parseFlag(flag) ? View.VISIBLE : View.GONE;
        }
    }

    @Override
    public void bindView(View view) {
        ImageView lockIcon = view.findViewById(R.id.lock_icon);
        if (lockIcon != null) {
            lockIcon.setVisibility(lockVisibility);
        }

        ImageView consumedIcon = view.findViewById(R.id.iv_consumed);
        if (consumedIcon != null) {
            consumedIcon.setVisibility(consumed ? View.VISIBLE : View.GONE);
        }

        TextView title = view.findViewById(R.id.folder_name);
        if (title != null) {
            title.setText(name);
        }

        TextView category = view.findViewById(R.id.folder_category);
        if (category != null) {
            // categoryText may be null, and TextView shows that as empty text.
            category.setText(categoryText);
        }

        ImageView libIcon = view.findViewById(R.id.folder_lib_icon);
        if (libIcon != null) {
            libIcon.setVisibility(libVisibility);
        }

        ImageView icon = view.findViewById(R.id.folder_icon);
        if (icon != null) {
            // The library drawable follows lib, the parsed isLib flag, not folderLib.
            icon.setImageResource(lib ? R.drawable.entity_folder_lib : R.drawable.entity_folder);
        }

        ImageView categoryIcon = view.findViewById(R.id.category_icon);
        if (categoryIcon != null) {
            categoryIcon.setColorFilter(getColorFilter());
        }

        View notifyIcon = view.findViewById(R.id.notify_icon);
        if (notifyIcon != null) {
            notifyIcon.setVisibility(notifyVisible ? View.VISIBLE : View.INVISIBLE);
        }
        View favIconRegion = view.findViewById(R.id.fav_icon);
        if (favIconRegion != null)
            favIconRegion.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);

    }

    public boolean isFolderLib() {
        return folderLib;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void clearCheckboxes(View view) {
        ImageView check = view.findViewById(R.id.iv_check);
        if (check != null) {
            check.setVisibility(View.GONE);
        }
        ImageView grid = view.findViewById(R.id.iv_check_grid);
        if (grid != null) {
            grid.setVisibility(View.GONE);
        }
    }

    /**
     * Folders flagged by folderLib or lib get no checkbox: the list check is INVISIBLE and keeps
     * its space, and the grid check is GONE. Otherwise the checked argument picks the drawable.
     */
    public void bindCheckboxes(View view, boolean checked) {
        ImageView check = view.findViewById(R.id.iv_check);
        if (check != null) {
            if (folderLib || lib) {
                check.setVisibility(View.INVISIBLE);
            } else {
                int res = checked ? R.drawable.ic_check_true : R.drawable.ic_check_false;
                check.setImageResource(res);
                check.setVisibility(View.VISIBLE);
            }
        }
        ImageView grid = view.findViewById(R.id.iv_check_grid);
        if (grid != null) {
            if (folderLib || lib) {
                grid.setVisibility(View.GONE);
            } else {
                int res = checked ? R.drawable.ic_check_grid_true : R.drawable.ic_check_grid_false;
                grid.setImageResource(res);
                grid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Display name of the matched lifecycle state; null for favorite folders or when no state
     * matched.
     */
    public String getCategoryName() {
        return categoryName;
    }
}
