/*
 * An ArrayList of KeyValue entries under its own type, adding no members.
 */
package app.docmodel;

import java.util.ArrayList;

public class ItemList extends ArrayList<KeyValue> {
}
