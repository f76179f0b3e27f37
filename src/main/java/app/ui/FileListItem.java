/*
 * Holds the display state of one file row, built from server file info with its category tag and
 * the current user id, from a category reference, or from a downloaded-file record. Each
 * constructor computes the texts, icon, lock visibility and flags once. bindView, bindGridView and
 * bindCheckboxes then copy that state into whichever views the row layout contains, skipping ids
 * it lacks. Only the FileInfo constructor sets checkout, lifecycle, thumbnail, favorite and
 * notification state. Items from the other two sources therefore show as not checked out, in plain
 * style, with the type icon.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;
import app.docmodel.Tag;
import app.help.IsoDate;
import categories.CategoryRef;
import db.DownloadedFile;

public class FileListItem extends AvatarBitmapLoader {

    private final String title;
    private final String version;
    private final String userName;
    private final String categoryText;
    private String categoryName;
    private final String checkinDate;
    private final String sizeText;
    private final int iconRes;
    /**
     * hideCheck and lockVisibility come from the same locked string, so when it is non-null a row
     * whose checkbox is hidden is also the row that shows the lock icon.
     */
    private final boolean hideCheck;
    private final int lockVisibility;
    /**
     * Set from the lifecycle obsolete flag and read only through hasLockFlag; no bind method here
     * uses it.
     */
    private boolean hasLock = false;
    private boolean consumed = false;
    private boolean notifyVisible = false;

    private boolean favorite = false;

    /**
     * Preview bitmap, loaded only by the FileInfo constructor; while null, bindView and
     * bindGridView show iconRes instead.
     */
    private Bitmap thumbnail;
    /**
     * selected and readOnly are never both true: selected means checked out by the given user,
     * readOnly means checked out by anyone else, and both stay false when the file is not checked
     * out.
     */
    private boolean selected;
    private boolean readOnly;
    private boolean checkedOut;

    public FileListItem(FileInfo file, Tag fileCat, String userId) {
        title = file.fileName;
        userName = file.createUserName;
        // The date text is computed once here and reused by every bind, so it does not change
        // while this item lives.
        checkinDate = new IsoDate(file.checkInDate).formatRelativeNow();
        // A null size gives empty text; throws NumberFormatException if the size is not an
        // integer or above Long.MAX_VALUE.
        sizeText = formatSize(file.fileSize);
        version = file.versionNumber;
        hideCheck = parseFlag(file.locked);
        lockVisibility = lockVisibilityFor(file.locked);
        // Sets the inherited color field; it stays null when no category tag is passed.
        color = fileCat != null ? fileCat.color : null;
        iconRes = iconResourceFor(file.fileName);
        categoryText = file.category != null ? file.category.catName : null;

        // Without a lifecycle, categoryName stays null and hasLock and consumed stay false.
        if (file.lifeCycle != null) {
            categoryName = file.lifeCycle.stateName;
            hasLock = parseFlag(file.lifeCycle.obsolete);
            consumed = parseFlag(file.lifeCycle.consume);
        }

        checkedOut = parseFlag(file.checkedOut);
        // Uses String.equals on the checkout user id. A null id on either side gives false, so any
        // checkout then counts as made by someone else.
        boolean mine = file.checkedOutUserId != null && file.checkedOutUserId.equals(userId);
        // Example: checked out with checkedOutUserId "u1" and userId "u1" gives selected true and
        // readOnly false; with userId "u2" it gives selected false and readOnly true.
        selected = checkedOut && mine;
        readOnly = checkedOut && !mine;
        // The bitmap is keyed by versionName; a null result makes the rows fall back to iconRes.
        thumbnail = loadBitmap(file.versionName);

        favorite = file.isPending;
        notifyVisible = file.isLatest;

    }

    /**
     * This source has no version, category, lifecycle or checkout data. The title binds in normal
     * style, date and size are always shown, and there is no thumbnail.
     */
    public FileListItem(CategoryRef file) {
        title = file.fileName;
        userName = file.userName;
        checkinDate = new IsoDate(file.checkInDate).formatRelativeNow();
        sizeText = formatSize(file.fileSize);
        hideCheck = parseFlag(file.locked);
        lockVisibility = lockVisibilityFor(file.locked);
        color = file.color;
        iconRes = iconResourceFor(file.fileName);
        categoryText = null;
        categoryName = null;
        version = null;
    }

    /**
     * Same defaults as the CategoryRef constructor, read from the downloaded-file record instead.
     */
    public FileListItem(DownloadedFile file) {
        title = file.fileName;
        userName = file.userName;
        checkinDate = new IsoDate(file.checkInDate).formatRelativeNow();
        sizeText = formatSize(file.fileSize);
        hideCheck = parseFlag(file.locked);
        lockVisibility = lockVisibilityFor(file.locked);
        color = file.color;
        iconRes = iconResourceFor(file.fileName);
        version = null;
        categoryText = null;
        categoryName = null;
    }

    /**
     * Integer division truncates at each step, and MB is chosen only when the KB count exceeds
     * 1024. For example, "5242880" is 5120 KB and shows "5 MB"; "1048576" is exactly 1024 KB and
     * shows "1024 KB"; "1572864" is 1536 KB and shows "1 MB"; "1000" shows "0 KB".
     */
    private static String formatSize(String fileSize) {
        if (fileSize == null) {
            return "";
        }
        long kb = Long.parseLong(fileSize) / 1024;
        long mb = kb / 1024;
        return (kb > 1024) ? mb + " MB" : kb + " KB";
    }

    private boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Checks for null before calling parseFlag, so a missing flag hides the lock icon.
     */
    private static int lockVisibilityFor(String locked) {
        if (locked == null) {
            return View.GONE;
        }
        return parseFlag(locked) ? View.VISIBLE : View.GONE;
    }

    // Own checkouts are bold, checkouts by others italic.
    private void bindTitle(TextView view) {
        view.setText(title);
        // This local color holds a color resource id and shadows the inherited color field, which
        // is not touched here.
        int color, attr;
        if (isSelected()) {
            color = R.color.checkOutFilesText;
            attr = Typeface.BOLD;
        } else if (isReadOnly()) {
            color = R.color.secondaryText;
            attr = Typeface.ITALIC;
        } else {
            color = R.color.primaryText;
            attr = Typeface.NORMAL;
        }
        // A null typeface applies the chosen style to the default typeface.
        view.setTypeface(null, attr);
        view.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), color));
    }

    @Override
    public void bindView(View view) {
        // Each view is looked up and null-checked, so one item can bind layouts that contain only
        // some of these ids. The main icon shows the thumbnail when there is one, otherwise the
        // type icon.
        ImageView icon = (ImageView) view.findViewById(R.id.file_icon);
        if (icon != null) {
            if (thumbnail != null) {
                icon.setImageBitmap(thumbnail);
            } else {
                icon.setImageResource(iconRes);
            }
        }
        // The small type badge appears only over a thumbnail. Without one it is INVISIBLE and
        // keeps its space, since the main icon already shows the type.
        ImageView extension_icon = (ImageView) view.findViewById(R.id.file_ext_icon);
        if (extension_icon != null) {
            if (thumbnail == null)
                extension_icon.setVisibility(View.INVISIBLE);
            else {
                extension_icon.setVisibility(View.VISIBLE);
                extension_icon.setImageResource(iconRes);
            }
        }

        ImageView lockIcon = (ImageView) view.findViewById(R.id.lock_icon);
        if (lockIcon != null) {
            lockIcon.setVisibility(lockVisibility);
        }

        ImageView consumedIcon = (ImageView) view.findViewById(R.id.iv_consumed);
        if (consumedIcon != null) {
            consumedIcon.setVisibility(consumed ? View.VISIBLE : View.GONE);
        }

        TextView name = (TextView) view.findViewById(R.id.file_name);
        if (name != null) {
            bindTitle(name);
        }
        TextView fileVesrion = (TextView) view.findViewById(R.id.file_version);
        if (fileVesrion != null) {
            fileVesrion.setText(version);
        }
        TextView user = (TextView) view.findViewById(R.id.user_name);
        if (user != null) {
            user.setText(userName);
        }
        TextView ckinDate = (TextView) view.findViewById(R.id.ckin_date);
        if (ckinDate != null) {
            // While the file is checked out, the date and size fields are blanked.
            ckinDate.setText(isCheckedOut() ? "" : checkinDate);
        }
        TextView fileSize = (TextView) view.findViewById(R.id.file_size);
        if (fileSize != null) {
            fileSize.setText(isCheckedOut() ? "" : sizeText);
        }

        ImageView categoryIcon = (ImageView) view.findViewById(R.id.category_icon);
        if (categoryIcon != null) {
            categoryIcon.setColorFilter(getColorFilter());
        }

        TextView summary = (TextView) view.findViewById(R.id.file_summary);
        if (summary != null) {
            // Example: categoryText "Reports", version "3" and sizeText "2 MB" give "Reports, ",
            // then prompt_file_version formatted with "3", then " - 2 MB". With neither category
            // nor version only sizeText remains, which is empty for a null size.
            String x = "";
            if (categoryText != null && !categoryText.isEmpty())
                x += categoryText + ", ";

            if (version != null && !version.isEmpty()) {
                x += String.format(summary.getResources().getString(R.string.prompt_file_version), version) + " - ";
            }
            x += sizeText;
            summary.setText(x);
        }
        View notifyIcon = view.findViewById(R.id.notify_icon);
        if (notifyIcon != null) {
            // The notify and favorite icons use INVISIBLE and keep their space, unlike the lock
            // and consumed icons, which use GONE.
            notifyIcon.setVisibility(notifyVisible ? View.VISIBLE : View.INVISIBLE);
        }
        View favIconRegion = view.findViewById(R.id.fav_icon);
        if (favIconRegion != null)
            favIconRegion.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);

    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHideCheck() {
        return hideCheck;
    }

    public boolean hasLockFlag() {
        return hasLock;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Hides both check images with GONE, whatever hideCheck is.
     */
    public void clearCheckboxes(View view) {
        ImageView check = (ImageView) view.findViewById(R.id.iv_check);
        if (check != null) {
            check.setVisibility(View.GONE);
        }
        ImageView grid = (ImageView) view.findViewById(R.id.iv_check_grid);
        if (grid != null) {
            grid.setVisibility(View.GONE);
        }
    }

    /**
     * When hideCheck is set, the list check is INVISIBLE and keeps its space, while the grid check
     * is GONE. Otherwise the checked argument, not this item's selected state, picks the drawable.
     */
    public void bindCheckboxes(View view, boolean checked) {
        ImageView check = (ImageView) view.findViewById(R.id.iv_check);
        if (check != null) {
            if (hideCheck) {
                check.setVisibility(View.INVISIBLE);
            } else {
                int res = checked ? R.drawable.ic_check_true : R.drawable.ic_check_false;
                check.setImageResource(res);
                check.setVisibility(View.VISIBLE);
            }
        }
        ImageView grid = (ImageView) view.findViewById(R.id.iv_check_grid);
        if (grid != null) {
            if (hideCheck) {
                grid.setVisibility(View.GONE);
            } else {
                int res = checked ? R.drawable.ic_check_grid_true : R.drawable.ic_check_grid_false;
                grid.setImageResource(res);
                grid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Grid cells get only the icon and the plain title, without the bold or italic checkout
     * styling of bindTitle.
     */
    public void bindGridView(View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
        if (icon != null) {
            if (thumbnail != null) {
                icon.setImageBitmap(thumbnail);
            } else {
                icon.setImageResource(iconRes);
            }
        }

        TextView name = (TextView) view.findViewById(R.id.tv_text);
        if (name != null) {
            name.setText(title);
        }
    }

    /**
     * The lifecycle state name, set only by the FileInfo constructor; null otherwise.
     */
    public String getCategoryName() {
        return categoryName;
    }

}
