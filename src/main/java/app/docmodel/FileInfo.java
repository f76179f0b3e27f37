/*
 * Holds one file row read from a DOM element and exposes it through the FileEntry getters. parse
 * copies a set of XML attributes into public string fields. It then builds the nested Category,
 * LifeCycle and Revision objects from Cat, FileLfCyc and FileRev child elements, each of which
 * reads its own attributes. Locked and hidden are kept as raw strings and turned into booleans on
 * demand by isLocked and isHidden. A field whose attribute is absent keeps whatever value it had,
 * so a fresh instance is needed for each row.
 */
package app.docmodel;

import app.common.FileEntry;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileInfo implements FileEntry, Serializable {

    public String fileId;
    public String fileName;
    public String fileSize;
    public String versionNumber;
    /**
     * Dates are stored exactly as the attribute text; nothing in this class converts them.
     */
    public String modifiedDate;
    public String checkInDate;
    public String folderId;
    public String masterId;
    /**
     * Raw CheckedOut attribute text; unlike locked and hidden it has no boolean accessor.
     */
    public String checkedOut;
    public String createUserName;
    public String versionName;
    public String designVisAttmtStatus;
    /**
     * All four flags are left untouched by parse, so they read false unless other code assigns
     * them.
     */
    public boolean isFrozen;
    public boolean isExpired;
    public boolean isPending = false;
    public boolean isLatest = false;

    public String createUserId;
    public String fileClass;
    /**
     * Raw Locked and Hidden attribute text, meant to be read through isLocked and isHidden rather
     * than directly.
     */
    public String locked;
    public String hidden;
    public String checkedOutUserId;

    /**
     * Each stays null unless parse finds the matching child element.
     */
    public Category category;
    public LifeCycle lifeCycle;
    public Revision revision;

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFileSize() {
        return fileSize;
    }

    /**
     * Returns the part from the last dot to the end, dot included: "report.v2.pdf" gives ".pdf",
     * "README" gives "", and "archive." gives ".". Requires fileName to be set.
     */
    public String getExtension() {
        String extension = "";

        // Get the extension of the file, if any.
        int index = fileName.lastIndexOf(".");
        // Guards the case where lastIndexOf returned -1, which substring would reject.
        if (fileName.contains(".")) {
            extension = fileName.substring(index);
        }

        return extension;
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case. Any other text, and a missing or
     * empty attribute, gives false.
     */
    public boolean isHidden() {
        if(hidden != null && !hidden.isEmpty()) {
            return Boolean.parseBoolean(hidden);
        }
        return false;
    }

    /**
     * Same rule as isHidden: "TRUE" gives true, while "yes", "1", null or empty all give false.
     */
    public boolean isLocked() {
        if(locked != null && !locked.isEmpty()) {
            return Boolean.parseBoolean(locked);
        }
        return false;
    }

    /**
     * Expects an element node, since getAttributes returns null for other node types. Attribute
     * names are matched exactly and case-sensitively; each attribute present overwrites its field,
     * and an absent one leaves the field as it was.
     */
    public void parse(Node fileRow) {

        NamedNodeMap attrs = fileRow.getAttributes();

        Node theId = attrs.getNamedItem("Id");
        if (theId != null) {
            fileId = theId.getNodeValue();
        }

        Node theName = attrs.getNamedItem("Name");
        if (theName != null) {
            fileName = theName.getNodeValue();
        }

        Node verName = attrs.getNamedItem("VerName");
        if (verName != null) {
            String verNameValue = verName.getNodeValue();
        }

        Node masterId = attrs.getNamedItem("MasterId");
        if (masterId != null) {
            this.masterId = masterId.getNodeValue();
        }

        Node verNum = attrs.getNamedItem("VerNum");
        if (verNum != null) {
            versionNumber = verNum.getNodeValue();
        }

        Node maxCkInVerNum = attrs.getNamedItem("MaxCkInVerNum");
        if (maxCkInVerNum != null) {
            String max = maxCkInVerNum.getNodeValue();
        }

        Node ckInDate = attrs.getNamedItem("CkInDate");
        if (ckInDate != null) {
            checkInDate = ckInDate.getNodeValue();
        }

        Node comm = attrs.getNamedItem("Comm");
        if (comm != null) {
            String checkInComment = comm.getNodeValue();
        }

        Node createDate = attrs.getNamedItem("CreateDate");
        if (createDate != null) {
            String createdDate = createDate.getNodeValue();
        }

        Node createUserId = attrs.getNamedItem("CreateUserId");
        if (createUserId != null) {
            this.createUserId = createUserId.getNodeValue();
        }

        Node cksum = attrs.getNamedItem("Cksum");
        if (cksum != null) {
            String cksumm = cksum.getNodeValue();
        }

        Node theFileSize = attrs.getNamedItem("FileSize");
        if (theFileSize != null) {
            fileSize = theFileSize.getNodeValue();
        }

        Node modDate = attrs.getNamedItem("ModDate");
        if (modDate != null) {
            modifiedDate = modDate.getNodeValue();
        }

        Node createUserName = attrs.getNamedItem("CreateUserName");
        if (createUserName != null) {
            this.createUserName = createUserName.getNodeValue();
        }

        Node checkedOut = attrs.getNamedItem("CheckedOut");
        if (checkedOut != null) {
            this.checkedOut = checkedOut.getNodeValue();
        }

        Node folderId = attrs.getNamedItem("FolderId");
        if (folderId != null) {
            this.folderId = folderId.getNodeValue();
        }

        Node ckOutSpec = attrs.getNamedItem("CkOutSpec");
        if (ckOutSpec != null) {
            String checkedOutSpec = ckOutSpec.getNodeValue();
        }

        Node ckOutMach = attrs.getNamedItem("CkOutMach");
        if (ckOutMach != null) {
            String checkedOutMachine = ckOutMach.getNodeValue();
        }

        Node ckOutUserId = attrs.getNamedItem("CkOutUserId");
        if (ckOutUserId != null) {
            this.checkedOutUserId = ckOutUserId.getNodeValue();
        }

        Node fileClass = attrs.getNamedItem("FileClass");
        if (fileClass != null) {
            this.fileClass = fileClass.getNodeValue();
        }

        Node locked = attrs.getNamedItem("Locked");
        if (locked != null) {
            this.locked = locked.getNodeValue();
        }

        Node hidden = attrs.getNamedItem("Hidden");
        if (hidden != null) {
            this.hidden = hidden.getNodeValue();
        }

        Node cloaked = attrs.getNamedItem("Cloaked");
        if (cloaked != null) {
            String isCloaked = cloaked.getNodeValue();
        }

        Node fileStatus = attrs.getNamedItem("FileStatus");
        if (fileStatus != null) {
            String status = fileStatus.getNodeValue();
        }

        Node isOnSite = attrs.getNamedItem("IsOnSite");
        if (isOnSite != null) {
            String onSite = isOnSite.getNodeValue();
        }

        Node designVisAttmtStatus = attrs.getNamedItem("DesignVisAttmtStatus");
        if (designVisAttmtStatus != null) {
            this.designVisAttmtStatus = designVisAttmtStatus.getNodeValue();
        }

        Node controlledByChangeOrder = attrs.getNamedItem("ControlledByChangeOrder");
        if (controlledByChangeOrder != null) {
            String changeOrder = controlledByChangeOrder.getNodeValue();
        }

        // Only direct children are examined; if a child name repeats, the later element replaces
        // the object built from the earlier one.
        NodeList childNodes = fileRow.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            if (child.getNodeName().equals("Cat")) {
                this.category = new Category();
                this.category.parse(child);
            }
            if (child.getNodeName().equals("FileLfCyc")) {
                this.lifeCycle = new LifeCycle();
                this.lifeCycle.parse(child);
            }
            if (child.getNodeName().equals("FileRev")) {
                this.revision = new Revision();
                this.revision.parse(child);
            }
        }
    }

    /**
     * Declared as an inner class, so each Revision carries a reference to the FileInfo that
     * created it and must be constructed through one.
     */
    public class Revision implements Serializable {
        public String revId;
        public String label;

        /**
         * Keeps RevId in revId and Label in label; an absent attribute leaves the field null on a
         * fresh object.
         */
        public void parse(Node f) {

            NamedNodeMap attrs = f.getAttributes();

            Node theId = attrs.getNamedItem("RevId");
            if (theId != null) {
                revId = theId.getNodeValue();
            }

            Node theLabel = attrs.getNamedItem("Label");
            if (theLabel != null) {
                label = theLabel.getNodeValue();
            }

            Node maxDocVersionId = attrs.getNamedItem("MaxConsumeFileId");
            if (maxDocVersionId != null) {
                String evMaxVersionId = maxDocVersionId.getNodeValue();
            }

            Node maxFileId = attrs.getNamedItem("MaxFileId");
            if (maxFileId != null) {
                String evMaxFileId = maxFileId.getNodeValue();
            }

            Node revDefId = attrs.getNamedItem("RevDefId");
            if (revDefId != null) {
                String evRevDefId = revDefId.getNodeValue();
            }

            Node maxRevId = attrs.getNamedItem("MaxRevId");
            if (maxRevId != null) {
                String evMaxRevId = maxRevId.getNodeValue();
            }

            Node order = attrs.getNamedItem("Order");
            if (order != null) {
                String evOrder = order.getNodeValue();
            }
        }
    }

    /**
     * Static nested, so unlike Revision and LifeCycle it can be created without a FileInfo.
     */
    public static class Category implements Serializable {
        public String catId;
        public String catName;

        /**
         * Fills catId from CatId and catName from CatName.
         */
        public void parse(Node f) {

            NamedNodeMap attrs = f.getAttributes();

            Node theId = attrs.getNamedItem("CatId");
            if (theId != null) {
                this.catId = theId.getNodeValue();
            }

            Node theName = attrs.getNamedItem("CatName");
            if (theName != null) {
                this.catName = theName.getNodeValue();
            }
        }
    }

    /**
     * Inner class like Revision, so instances hold a reference to their FileInfo.
     */
    public class LifeCycle implements Serializable {
        public String stateId;
        public String stateName;
        public String consume;
        public String obsolete;

        /**
         * Stores the state id and name plus the Consume and Obsolete attributes as raw strings,
         * with no conversion to boolean.
         */
        public void parse(Node f) {

            NamedNodeMap attrs = f.getAttributes();

            Node theId = attrs.getNamedItem("LfCycStateId");
            if (theId != null) {
                stateId = theId.getNodeValue();
            }

            Node cycleDefId = attrs.getNamedItem("LfCycDefId");
            if (cycleDefId != null) {
                String evcycleDefId = cycleDefId.getNodeValue();
            }

            Node theStateName = attrs.getNamedItem("LfCycStateName");
            if (theStateName != null) {
                stateName = theStateName.getNodeValue();
            }

            Node theConsume = attrs.getNamedItem("Consume");
            if (theConsume != null) {
                consume = theConsume.getNodeValue();
            }

            Node obsolete = attrs.getNamedItem("Obsolete");
            if (obsolete != null) {
                this.obsolete = obsolete.getNodeValue();
            }
        }
    }
}
