package categories;

import app.docmodel.FileInfo;
import app.docmodel.Tag;

import java.io.Serializable;

/**
 * A stored favourite file (a row of favoriteFile). rowId is the row's own id, 0 until stored; id
 * is the file's id in the vault.
 */
public class CategoryRef implements Serializable {
    public int rowId;
    public String id;
    public String masterId;
    public String fileName;
    public String userName;
    public String checkInDate;
    public String fileSize;
    public String locked;
    public String catName;
    public String catId;
    public String color;
    public String cacheKey;

    public CategoryRef() {
    }

    public CategoryRef(FileInfo file) {
        id = file.fileId;
        masterId = file.masterId;
        fileName = file.fileName;
        userName = file.createUserName;
        checkInDate = file.checkInDate;
        fileSize = file.fileSize;
        locked = file.locked;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCategory(Tag category) {
        catName = category.name;
        catId = category.tagId;
        color = category.color;
    }
}
