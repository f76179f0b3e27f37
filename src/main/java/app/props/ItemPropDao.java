/*
 * Contract for loading item property rows by server and vault, and inserting one.
 */
package app.props;

import java.util.List;

public interface ItemPropDao {

    List<ItemPropEntity> loadByServerAndVault(String server, String vault);

    void insert(ItemPropEntity itemPropEntity);
}
