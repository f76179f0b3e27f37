/*
 * Defines a closed set of object-kind constants as anonymous subclasses whose toString returns a
 * short label; for example, CHANGE_ORDER prints CO and FOLDER prints FLDR.
 */
package app.docmodel;

public abstract class ObjectType {

    public static final ObjectType
            FILE = new ObjectType() {
                public String toString() {
                    return "FILE";
                }
            },
            ITEM = new ObjectType() {
                public String toString() {
                    return "ITEM";
                }
            },
            CHANGE_ORDER = new ObjectType() {
                public String toString() {
                    return "CO";
                }
            };

    /**
     * Blank finals, each assigned exactly once in the static block below.
     */
    public static final ObjectType FOLDER;
    public static final ObjectType ROOT;

    static {
        new ObjectType() {
            public String toString() {
                return "FRMMSG";
            }
        };
        new ObjectType() {
            public String toString() {
                return "ITEMRDES";
            }
        };
        FOLDER = new ObjectType() {
            public String toString() {
                return "FLDR";
            }
        };
        new ObjectType() {
            public String toString() {
                return "LINK";
            }
        };
        new ObjectType() {
            public String toString() {
                return "CUSTENT";
            }
        };
        ROOT = new ObjectType() {
            public String toString() {
                return "ROOT";
            }
        };
    }

    /**
     * Package-private, so new kinds can only be declared within this package. Each constant is a
     * distinct instance and can be compared with ==.
     */
    ObjectType() {}
}
