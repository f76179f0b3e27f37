/*
 * Holds the display values of one item revision and binds them into whichever item views a layout
 * contains. Values are copied at construction, either from a PointRef, which has no dates, summary
 * or lifecycle data, or from an ItemRevision plus an optional Tag and LifeCycleDefinition. For a
 * revision, its lifecycle state id is matched against the definition's states to get a display
 * name and two flags. bindView fills the full row and bindSimpleView only the icon and number;
 * both use loadIcon, which shows the decoded thumbnail or a default drawable. The getters expose
 * the lock, consumed and lifecycle flags.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;
import com.google.android.material.chip.Chip;

import app.docmodel.ItemRevision;
import app.docmodel.LifeCycleDefinition;
import app.docmodel.ObjectClass;
import app.docmodel.Tag;
import app.help.IsoDate;
import points.PointRef;

public class ItemCell extends AvatarBitmapLoader {
    private final String title;
    private final String number;
    private final String revision;
    private final String version;
    private final String lastModDate;
    private final String lastModUser;
    private final String summary;

    /**
     * Display name of the matching lifecycle state. It stays null when either lifecycle is missing
     * or no state id matches, and for every PointRef row.
     */
    private String propertyValue;
    private final boolean locked;
    private final int lockVisibility;

    private Bitmap thumbnail;
    private boolean isFavorite = false;
    private boolean isConsumed = false;
    private boolean canView = false;
    private boolean canEdit = false;

    /**
     * "-" is kept for PointRef rows; the ItemRevision constructor replaces it with the model's
     * units.
     */
    private String unitLabel = "-";

    /**
     * Create a row from an item reference.
     */
    public ItemCell(PointRef hint) {
        // PointRef rows never get a thumbnail, so loadIcon shows the default item drawable.
        // isFavorite, isConsumed, canView and canEdit keep their false defaults.
        this.title = hint.title;
        this.number = hint.number;
        this.revision = hint.revision;
        this.version = hint.version;
        // locked and lockVisibility come from the same field, but visibilityOf maps a null field
        // straight to GONE without parsing it.
        this.locked = parseBoolean(hint.locked);
        this.lockVisibility = visibilityOf(hint.locked, View.VISIBLE, View.GONE);
        this.category = hint.category;
        this.lastModDate = "";
        this.lastModUser = "";
        this.propertyValue = null;
        this.summary = null;
    }

    /**
     * Create a row from a local item revision.
     * @param model the item revision
     * @param state the tag giving the category color and summary, may be null
     * @param lifecycle the lifecycle definition, may be null
     */
    public ItemCell(ItemRevision model, Tag state, LifeCycleDefinition lifecycle) {
        this.title = model.title;
        this.number = model.itemNumber;
        this.revision = model.revisionNumber;
        this.version = model.versionNumber;
        this.lastModDate = (new IsoDate(model.lastModifiedDate)).formatRelativeNow();
        this.lastModUser = model.lastModifiedBy;
        this.locked = parseBoolean(model.locked);
        this.lockVisibility = visibilityOf(model.locked, View.VISIBLE, View.GONE);
        // A null tag leaves both the category and the summary null; bindView then leaves the
        // summary out of its text.
        this.category = state != null ? state.color : null;
        this.summary = state != null ? state.name : null;
        this.unitLabel = model.units;
        this.propertyValue = null;
        // The loop stops at the first state whose id equals the revision's state id. If none
        // matches, propertyValue stays null and canView and canEdit stay false.
        if (lifecycle != null && model.lifecycle != null) {
            for (ObjectClass meta : lifecycle.states) {
                if (meta.id.equals(model.lifecycle.stateId)) {
                    this.propertyValue = meta.dispName;
                    this.canView = parseBoolean(meta.obsoleteState);
                    this.canEdit = parseBoolean(meta.releasedState);
                    break;
                }
            }
        }
        // The thumbnail is decoded once here from the revision's notes rather than fetched.
        this.thumbnail = decodeBitmap(model.notes);
        // A revision without lifecycle data is never shown as consumed.
        this.isConsumed = model.lifecycle != null && parseBoolean(model.lifecycle.consumed);
        this.isFavorite = model.modified;
    }

    /**
     * Returns defaultInvisible for a null field without parsing; otherwise the parsed value
     * chooses. For example, null with VISIBLE and GONE gives GONE.
     */
    private int visibilityOf(String field, int defaultVisible, int defaultInvisible) {
        if (field == null) {
            return defaultInvisible;
        }
        return parseBoolean(field) ? defaultVisible : defaultInvisible;
    }

    /**
     * Each view is skipped if the layout lacks it. Every present view is set on each bind, so a
     * recycled view does not keep another item's values.
     */
    @Override
    public void bindView(View root) {
        final ImageView iconView = root.findViewById(R.id.item_icon);
        if (iconView != null) {
            loadIcon(iconView);
        }

        final ImageView lockView = root.findViewById(R.id.lock_icon);
        if (lockView != null) {
            lockView.setVisibility(lockVisibility);
        }

        final ImageView consumedLockView = root.findViewById(R.id.iv_consumed);
        if (consumedLockView != null) {
            consumedLockView.setVisibility(isConsumed ? View.VISIBLE : View.GONE);
        }

        final TextView titleView = root.findViewById(R.id.item_title);
        if (titleView != null) {
            titleView.setText(title);
        }

        final TextView numberView = root.findViewById(R.id.item_number);
        if (numberView != null) {
            numberView.setText(number);
        }

        final TextView revisionView = root.findViewById(R.id.item_revision);
        if (revisionView != null) {
            String revProp = String.format(revisionView.getContext().getResources().getString(R.string.prompt_item_revision), this.revision);
            // The trailing ", " separates the revision text from the version view that follows it.
            revisionView.setText(revProp + ", ");
        }

        final TextView versionView = root.findViewById(R.id.item_version);
        if (versionView != null) {
            versionView.setText("" + String.format(versionView.getContext().getResources().getString(R.string.prompt_item_version), this.version));
        }

        final TextView lastModUserView = root.findViewById(R.id.item_lastModUser);
        if (lastModUserView != null) {
            lastModUserView.setText(lastModUser);
        }

        final TextView lastModDateView = root.findViewById(R.id.item_lastModDate);
        if (lastModDateView != null) {
            lastModDateView.setText(lastModDate);
        }

        final ImageView iconBackView = root.findViewById(R.id.category_icon);
        if (iconBackView != null) {
            iconBackView.setColorFilter(categoryColor());
        }

        // Joins the summary, revision and version with ", ", skipping any part that is null or
        // empty. For example, summary "Draft", revision "B" and version "3" give "Draft, " plus
        // the formatted revision text, ", ", then the formatted version text.
        final TextView summaryView = root.findViewById(R.id.item_summary);
        if (summaryView != null) {
            String summaryText = "";

            if (this.summary != null && !this.summary.isEmpty()) {
                summaryText += this.summary + ", ";
            }

            if (this.revision != null && !this.revision.isEmpty()) {
                String revProp = String.format(summaryView.getContext().getResources().getString(R.string.prompt_item_revision), this.revision);
                summaryText += revProp + ", ";
            }

            if (this.version != null && !this.version.isEmpty()) {
                String versionProp = String.format(summaryView.getContext().getResources().getString(R.string.prompt_item_version), this.version);
                summaryText += versionProp;
            }

            summaryView.setText(summaryText);
        }

        final Chip unitView = root.findViewById(R.id.cmd_unit);
        if (unitView != null) {
            unitView.setText(unitLabel);
        }

        final View favIconView = root.findViewById(R.id.fav_icon);
        if (favIconView != null) {
            // INVISIBLE keeps the favourite icon's space, so the row layout does not shift between
            // favourite and plain items.
            favIconView.setVisibility(isFavorite ? View.VISIBLE : View.INVISIBLE );
        }
    }

    /**
     * Called before the cell is bound to the item screen's header. Every value is read from the
     * revision when the cell is built (Paginator builds a fresh cell per load), so nothing is kept
     * that could go stale.
     */
    public void refresh() {
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isConsumable() {
        return this.isConsumed;
    }

    /**
     * Both flags come from the matched lifecycle state and are false when no state matched.
     */
    public boolean hasCanView(){
        return this.canView;
    }

    public boolean hasCanEdit(){
        return this.canEdit;
    }

    /**
     * For compact layouts that hold only iv_icon and tv_text, such as a pick list.
     */
    public void bindSimpleView(View root) {
        // The item's thumbnail is the icon.
        final ImageView iconView = root.findViewById(R.id.iv_icon);
        if (iconView != null) {
            loadIcon(iconView);
        }
        // The item's number is displayed as plain text.
        final TextView textView = root.findViewById(R.id.tv_text);
        if (textView != null) {
            textView.setText(number);
        }
    }

    /**
     * Public so other views can show the same icon; the default drawable stands in when no
     * thumbnail was decoded.
     */
    public void loadIcon(ImageView view) {
        if (thumbnail != null) {
            view.setImageBitmap(thumbnail);
        } else {
            view.setImageResource(R.drawable.entity_item);
        }
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }
}
