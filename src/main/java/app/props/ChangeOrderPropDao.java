/*
 * Contract for loading change-order property rows by server and vault, and inserting one.
 */
package app.props;

import java.util.List;

public interface ChangeOrderPropDao {

    List<ChangeOrderPropEntity> loadByServerAndVault(String server, String vault);

    void insert(ChangeOrderPropEntity changeOrderProp);
}
