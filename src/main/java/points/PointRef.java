package points;

import app.docmodel.ItemRevision;
import app.docmodel.Tag;

import java.io.Serializable;

/**
 * A stored favourite item (a row of favoriteItem). rowId is the row's own id, 0 until stored; id
 * is the item's id in the vault; category is the colour of the item's category.
 */
public class PointRef implements Serializable {
    public int rowId;
    public String id;
    public String masterId;
    public String title;
    public String number;
    public String revision;
    public String version;
    public String locked;
    public String category;
    public String cacheKey;

    public PointRef() {
    }

    public PointRef(ItemRevision item) {
        id = item.itemId;
        masterId = item.masterId;
        title = item.title;
        number = item.itemNumber;
        revision = item.revisionNumber;
        version = item.versionNumber;
        locked = item.locked;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setTag(Tag tag) {
        category = tag.color;
    }
}
