/*
 * Contract for loading folder property rows by server and vault, and inserting one.
 */
package app.props;

import java.util.List;

public interface FolderPropDao {

    List<FolderPropEntity> loadByServerAndVault(String server, String vault);

    void insert(FolderPropEntity folderPropEntity);
}
