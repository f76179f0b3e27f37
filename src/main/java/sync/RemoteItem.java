package sync;

/**
 * One notification subscription as the notification backend stores it. type is the kind of the
 * subscribed entity: 0 file, 1 change order (request), 2 folder. version holds a file's version
 * number or a request's date.
 */
public class RemoteItem {
    public long workgroupId;
    public long id;
    public long version;
    public int type;
    public long categoryId;
    public long stateId;
    public long revisionId;
    public String vaultName;
    public String language;

    public RemoteItem(long workgroupId, long id, long version, int type, long categoryId, long stateId, long revisionId, String vaultName, String language) {
        this.workgroupId = workgroupId;
        this.id = id;
        this.version = version;
        this.type = type;
        this.categoryId = categoryId;
        this.stateId = stateId;
        this.revisionId = revisionId;
        this.vaultName = vaultName;
        this.language = language;
    }
}
