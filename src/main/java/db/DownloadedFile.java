package db;

import app.docmodel.FileInfo;
import app.docmodel.Tag;

import java.io.Serializable;

/**
 * A record of a downloaded file (a row of downloadFile). id is the row's own id, 0 until stored;
 * fileId is the file's id in the vault.
 */
public class DownloadedFile implements Serializable {
    public int id;
    public String fileId;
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

    public DownloadedFile() {
    }

    public DownloadedFile(FileInfo file) {
        fileId = file.fileId;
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
