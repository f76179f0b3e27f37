/*
 * Contract for loading file property rows by server and vault, and inserting one.
 */
package app.props;

import java.util.List;

public interface FilePropDao {

    List<FilePropEntity> loadByServerAndVault(String server, String vault);

    void insert(FilePropEntity filePropEntity);
}
