package changeorders;

import app.docmodel.Request;

import java.io.Serializable;

/**
 * A stored favourite change order (a row of favoriteChangeOrder). rowId is the row's own id, 0
 * until stored; id is the change order's id in the vault.
 */
public class ItemRef implements Serializable {
    public int rowId;
    public String id;
    public String cacheKey;
    public String number;
    public String title;

    public ItemRef() {
    }

    public ItemRef(Request request) {
        id = request.requestId;
        number = request.number;
        title = request.title;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
