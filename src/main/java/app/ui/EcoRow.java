/*
 * Holds the display values of one change-order row and binds them into a list item view, with a
 * thumbnail that can be fetched later. A row is built either from a Request, which supplies title,
 * number, state, a relative date, lock flag, decoded thumbnail and two flags, or from an ItemRef,
 * which leaves model, date and state null. requestThumbnail looks up the change order's group and
 * picks its first file, item or attachment. It queries that entry's Thumbnail property and decodes
 * the result into the row, then tells the listener so the owner can rebind the view. The loaded
 * flag and the thumbnail field stop a second fetch.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.vaultmobile.R;

import app.browser.BrowserEntry;
import app.docmodel.ChangeOrderDetails;
import app.docmodel.ItemType;
import app.docmodel.ObjectType;
import app.docmodel.PropertyValue;
import app.docmodel.Request;
import app.help.IsoDate;
import changeorders.ItemRef;
import app.session.ConnectionManager;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class EcoRow extends AvatarBitmapLoader implements SelectionQuery {
    private final String itemName;
    private final String title;
    private final String number;
    private final String state;
    private final String date;
    /**
     * A View visibility constant fixed at construction; it is VISIBLE only when the lock field is
     * present and parses as true.
     */
    private final int lockVisibility;
    private Bitmap thumbnail; // already loaded thumbnail image
    /**
     * Set once a thumbnail request completes, even when it finds no thumbnail, so requestThumbnail
     * does not ask again. An error leaves it false, so a later call tries again.
     */
    private boolean loaded;

    private boolean favorite = false;
    private boolean notifyFlag = false;

    /**
     * Null for rows built from an ItemRef; bindView and onThumbnailLoaded check for this before
     * reading it.
     */
    private Request model;

    private EcoListener listener;

    public EcoRow(Request model) {
        this.loaded = false;
        this.itemName = model.requestId;
        this.number = model.number;
        this.title = model.title;
        this.state = model.stateDisplayName;
        // The relative date is formatted once here, so the text does not change while the row
        // object lives.
        this.date = (new IsoDate(model.lastModifiedDate)).formatRelativeNow();
        parseBoolean(model.locked);
        this.lockVisibility = visibilityFor(model.locked);
        // extraText is where onThumbnailLoaded stores fetched thumbnail data. A row rebuilt from
        // the same Request therefore shows the thumbnail at once, and requestThumbnail skips the
        // fetch.
        this.thumbnail = decodeBitmap(model.extraText);
        this.model = model;
        this.favorite = model.initFlagA;
        this.notifyFlag = model.initFlagB;
    }

    private static void ignoreError(Throwable err) {
        // Ignore thumbnail loading errors.
    }

    /**
     * Called after a fetched thumbnail has been decoded into the row, so the holder can rebind the
     * row's view.
     */
    public interface EcoListener {
        public void onEcoChanged(EcoRow row);
    }

    /**
     * Create a row from an item reference.
     */
    public EcoRow(ItemRef hint) {
        // No thumbnail is set and loaded is false, so requestThumbnail will fetch one. favorite
        // and notifyFlag keep their false defaults.
        this.loaded = false;
        this.itemName = hint.id;
        this.number = hint.number;
        this.title = hint.title;
        this.date = null;
        this.state = null;
        this.lockVisibility = View.GONE;
    }

    /**
     * A missing lock field means no lock icon without parsing; otherwise the parsed value decides
     * between VISIBLE and GONE.
     */
    private static int visibilityFor(String field) {
        if (field == null) {
            return View.GONE;
        }
        return parseBoolean(field) ? View.VISIBLE : View.GONE;
    }

    /**
     * Each view is looked up and skipped if the layout lacks it, so one row can be bound to
     * layouts holding only some of these views. Every present view is set on each bind, which
     * overwrites what a recycled view kept from its previous row.
     */
    @Override
    public void bindView(View itemView) {
        final ImageView iconView = itemView.findViewById(R.id.eco_icon);
        if (iconView != null) {
            applyThumbnail(iconView);
        }

        final View lockView = itemView.findViewById(R.id.lock_icon);
        if (lockView != null) {
            lockView.setVisibility(lockVisibility);
        }

        final TextView numberView = itemView.findViewById(R.id.eco_number);
        if (numberView != null) {
            numberView.setText(number);
            final Resources resources = numberView.getResources();
            int color;
            // The typeface is set in both overdue branches, so a view last bound to an overdue row
            // does not stay bold. With no model the typeface is reset to normal as well.
            if (model == null) {
                numberView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                color = resources.getColor(R.color.primaryText);
            } else {
                if (model.isOverdue()) {
                    numberView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    color = resources.getColor(R.color.design_default_color_error);
                } else {
                    numberView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    color = resources.getColor(R.color.primaryText);
                }
            }
            numberView.setTextColor(color);
        }

        // The info copy of the number is always drawn in the primary color. Its typeface is reset
        // to normal only when a model is present.
        final TextView numberInfoView = itemView.findViewById(R.id.eco_number_info);
        if (numberInfoView != null) {
            final Resources resources = numberInfoView.getResources();
            numberInfoView.setText(number);
            numberInfoView.setTextColor(resources.getColor(R.color.primaryText));
            if (model != null) {
                numberInfoView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        final TextView titleView = itemView.findViewById(R.id.eco_title);
        if (titleView != null) {
            titleView.setText(title);
        }

        final TextView stateView = itemView.findViewById(R.id.eco_state);
        if (stateView != null) {
            stateView.setText(state);
        }

        final TextView dateView = itemView.findViewById(R.id.eco_date);
        if (dateView != null) {
            dateView.setText(date);
        }

        final View imgNotifyFlag = itemView.findViewById(R.id.notify_icon);
        if (imgNotifyFlag != null) {
            // INVISIBLE keeps the notify icon's space in the layout, while the favourite icon
            // below uses GONE and collapses.
            imgNotifyFlag.setVisibility(notifyFlag ? View.VISIBLE : View.INVISIBLE);
        }

        final View imgFavFlag = itemView.findViewById(R.id.fav_icon);
        if (imgFavFlag != null) {
            imgFavFlag.setVisibility(favorite ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(EcoListener listener) {
        this.listener = listener;
    }

    public String getState() {
        return this.state;
    }

    /**
     * Apply the loaded thumbnail bitmap, or a generic drawable if there is no thumbnail.
     */
    private void applyThumbnail(ImageView imageView) {
        if (this.thumbnail != null) {
            imageView.setImageBitmap(this.thumbnail);
        } else {
            imageView.setImageResource(R.drawable.entity_eco);
        }
    }

    /**
     * Start loading the thumbnail of the change order's first file, item or attachment,
     * unless it has already been loaded.
     */
    public Disposable requestThumbnail(@NonNull ConnectionManager connection) {

       // Both early exits return an already disposed Disposable, so callers can store or dispose
       // the result like any subscription. loaded covers a finished fetch, and thumbnail covers
       // one decoded from the model.
       if (this.loaded == true)
           return Disposables.disposed();

       if (this.thumbnail != null)
           return Disposables.disposed();

      // The group lookup feeds buildThumbnailLoader. A failure at any step goes to ignoreError,
      // leaving loaded false and thumbnail unchanged.
      return connection.getConnection().changeOrderApi.getChangeOrderGroupByChangeOrderId(this.itemName).flatMap(value ->
              buildThumbnailLoader(connection, value)).subscribe(
              data -> onThumbnailLoaded(data),
              error -> ignoreError(error));
    }

    /**
     * Create the operation that loads the thumbnail property of the change order's first file,
     * item or attachment.
     * @return the operation to load the thumbnail; it yields an empty string if there is none.
     */
    private SingleSource<String> buildThumbnailLoader(@NonNull ConnectionManager connection, @NonNull final ChangeOrderDetails data) {
        // Without a "Thumbnail" field definition there is nothing to query. The loader then yields
        // an empty string, which onThumbnailLoaded treats as no thumbnail while still marking the
        // row loaded.
        final ItemType thumbnailType = connection.getConnection().definitions.fieldsByKey.get("Thumbnail");
        if (thumbnailType == null) {
            return Single.just("");
        }
        // Files are preferred, then items, then attachments, and only the first id of the chosen
        // list is used. The type switches to ITEM only for items, so attachments are queried as
        // FILE.
        ObjectType objectType = ObjectType.FILE;
        BrowserEntry entry;
        if (!data.fileIds.isEmpty()) {
            // queryPropertiesFor takes BrowserEntry objects, so the id is wrapped in a minimal
            // entry; no title is needed for the query.
            entry = new BrowserEntry() {
                @NonNull
                @Override
                public String getId() {
                    return data.fileIds.get(0);
                }

                @Nullable
                @Override
                public String getTitle() {
                    return null;
                }
            };
        } else if (!data.itemIds.isEmpty()) {
            entry = new BrowserEntry() {
                @NonNull
                @Override
                public String getId() {
                    return data.itemIds.get(0);
                }

                @Nullable
                @Override
                public String getTitle() {
                    return null;
                }
            };
            objectType = ObjectType.ITEM;
        } else if (!data.attachmentIds.isEmpty()) {
            entry = new BrowserEntry() {
                @NonNull
                @Override
                public String getId() {
                    return data.attachmentIds.get(0);
                }

                @Nullable
                @Override
                public String getTitle() {
                    return null;
                }
            };
        } else {
            // A change order with no linked file, item or attachment has no thumbnail source.
            return Single.just("");
        }
        // The query returns a list of property values; firstValue reduces it to one string, or ""
        // when none.
        return connection.getConnection().queryPropertiesFor(objectType, Collections.singleton(entry), Collections.singletonList(thumbnailType)).map(list -> firstValue(list));
    }

    /**
     * Get the first value from a list of property values.
     * @param list the values
     * @return the value of the first item, or empty string if there is none.
     */
    private static String firstValue( List<PropertyValue> list) {
        // A null list, an empty list and a first entry whose value is null all give "". For
        // example, a list holding one value of null yields "".
        if (list == null || list.isEmpty()) {
            return "";
        }
        final String value = list.get(0).value;
        return value != null ? value : "";
    }


    private void onThumbnailLoaded(String data) {
        // loaded is set before the empty check, so an empty result also stops further requests for
        // this row.
        loaded = true;
        if (data != null && !data.isEmpty()) {
            // Writing the data back to the Request lets a later row built from the same model
            // decode it in its constructor.
            if (model != null)
                model.extraText = data;
            this.thumbnail = AvatarBitmapLoader.decodeBitmap(data);
            if (this.listener != null) {
                this.listener.onEcoChanged(this);
            }
        }
    }
}
