/*
 * Plain holder for a folder's id, name and path, plus an ItemList of its children that is created
 * empty along with the folder.
 */
package app.docmodel;

public class Folder {

    public String folderId;
    public String folderName;
    public String folderPath;

    public final ItemList children = new ItemList();
}
