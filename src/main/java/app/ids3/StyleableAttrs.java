/*
 * Defines eleven int arrays plus named positions into them; each index constant equals its own
 * position in one array, and the static initializer assigns all indexes before filling the arrays.
 * Callers pair an array with its own index group, because the same value can sit at different
 * positions in different arrays, so an index from one group can reach a different value in
 * another.
 */
package app.ids3;

/**
 * Every field is a blank final assigned exactly once in the static block, so none is a
 * compile-time constant: the index fields cannot serve as switch case labels, and other classes
 * read them at run time.
 */
public final class StyleableAttrs {
    // Positions of single attributes inside the attribute id arrays below
    public static final int attrIdsSixIndex0;
    public static final int attrIdsSixIndex1;
    public static final int attrIdsSixIndex2;
    public static final int attrIdsSixIndex3;
    public static final int attrIdsSixIndex4;
    public static final int attrIdsSixIndex5;
    /**
     * Positions 0 through 11, one per element of the twelve-element attrIdsTwelve.
     */
    public static final int attrIdsTwelveIndex0;
    public static final int attrIdsTwelveIndex1;
    public static final int attrIdsTwelveIndex2;
    public static final int attrIdsTwelveIndex3;
    public static final int attrIdsTwelveIndex4;
    public static final int attrIdsTwelveIndex5;
    public static final int attrIdsTwelveIndex6;
    public static final int attrIdsTwelveIndex7;
    public static final int attrIdsTwelveIndex8;
    public static final int attrIdsTwelveIndex9;
    public static final int attrIdsTwelveIndex10;
    public static final int attrIdsTwelveIndex11;
    /**
     * attrIdsSingle has only position 0, and its one element equals the last element of
     * attrIdsFive, so attrIdsSingleIndex0 and attrIdsFiveIndex4 reach the same value through
     * different arrays.
     */
    public static final int attrIdsSingleIndex0;
    public static final int attrIdsFiveIndex0;
    public static final int attrIdsFiveIndex1;
    public static final int attrIdsFiveIndex2;
    public static final int attrIdsFiveIndex3;
    public static final int attrIdsFiveIndex4;
    /**
     * attrIdsFiveWithoutLast holds the first four values of attrIdsFive in the same order, so
     * indexes 0 to 3 give equal values in both arrays.
     */
    public static final int attrIdsFiveWithoutLastIndex0;
    public static final int attrIdsFiveWithoutLastIndex1;
    public static final int attrIdsFiveWithoutLastIndex2;
    public static final int attrIdsFiveWithoutLastIndex3;
    /**
     * One position per element of attrIdsThirtySix, 0 through 35, so the highest index is one less
     * than the array's length.
     */
    public static final int attrIdsThirtySixIndex0;
    public static final int attrIdsThirtySixIndex1;
    public static final int attrIdsThirtySixIndex2;
    public static final int attrIdsThirtySixIndex3;
    public static final int attrIdsThirtySixIndex4;
    public static final int attrIdsThirtySixIndex5;
    public static final int attrIdsThirtySixIndex6;
    public static final int attrIdsThirtySixIndex7;
    public static final int attrIdsThirtySixIndex8;
    public static final int attrIdsThirtySixIndex9;
    public static final int attrIdsThirtySixIndex10;
    public static final int attrIdsThirtySixIndex11;
    public static final int attrIdsThirtySixIndex12;
    public static final int attrIdsThirtySixIndex13;
    public static final int attrIdsThirtySixIndex14;
    public static final int attrIdsThirtySixIndex15;
    public static final int attrIdsThirtySixIndex16;
    public static final int attrIdsThirtySixIndex17;
    public static final int attrIdsThirtySixIndex18;
    public static final int attrIdsThirtySixIndex19;
    public static final int attrIdsThirtySixIndex20;
    public static final int attrIdsThirtySixIndex21;
    public static final int attrIdsThirtySixIndex22;
    public static final int attrIdsThirtySixIndex23;
    public static final int attrIdsThirtySixIndex24;
    public static final int attrIdsThirtySixIndex25;
    public static final int attrIdsThirtySixIndex26;
    public static final int attrIdsThirtySixIndex27;
    public static final int attrIdsThirtySixIndex28;
    public static final int attrIdsThirtySixIndex29;
    public static final int attrIdsThirtySixIndex30;
    public static final int attrIdsThirtySixIndex31;
    public static final int attrIdsThirtySixIndex32;
    public static final int attrIdsThirtySixIndex33;
    public static final int attrIdsThirtySixIndex34;
    public static final int attrIdsThirtySixIndex35;
    /**
     * Only positions 1 and 2 of the three-element attrIdsThree are named; position 0 has no
     * constant.
     */
    public static final int attrIdsThreeIndex1;
    public static final int attrIdsThreeIndex2;
    /**
     * Only positions 2 and 3 of the four-element attrIdsFour are named; positions 0 and 1 have
     * none.
     */
    public static final int attrIdsFourIndex2;
    public static final int attrIdsFourIndex3;
    /**
     * Positions 1 to 6 of the seven-element attrIdsSeven are named; position 0 has no constant.
     */
    public static final int attrIdsSevenIndex1;
    public static final int attrIdsSevenIndex2;
    public static final int attrIdsSevenIndex3;
    public static final int attrIdsSevenIndex4;
    public static final int attrIdsSevenIndex5;
    public static final int attrIdsSevenIndex6;
    /**
     * attrIdsTen starts with the same three values as attrIdsSix, then inserts two more, so a
     * value attrIdsSix holds at position 3 sits at position 5 here; attrIdsSixIndex3 used on
     * attrIdsTen reads a different value.
     */
    public static final int attrIdsTenIndex0;
    public static final int attrIdsTenIndex1;
    public static final int attrIdsTenIndex2;
    public static final int attrIdsTenIndex3;
    public static final int attrIdsTenIndex4;
    public static final int attrIdsTenIndex5;
    public static final int attrIdsTenIndex6;
    public static final int attrIdsTenIndex7;
    public static final int attrIdsTenIndex8;
    public static final int attrIdsTenIndex9;
    /**
     * attrIdsTenCopy equals attrIdsTen element by element, so these positions match
     * attrIdsTenIndex0 to 9 value for value.
     */
    public static final int attrIdsTenCopyIndex0;
    public static final int attrIdsTenCopyIndex1;
    public static final int attrIdsTenCopyIndex2;
    public static final int attrIdsTenCopyIndex3;
    public static final int attrIdsTenCopyIndex4;
    public static final int attrIdsTenCopyIndex5;
    public static final int attrIdsTenCopyIndex6;
    public static final int attrIdsTenCopyIndex7;
    public static final int attrIdsTenCopyIndex8;
    public static final int attrIdsTenCopyIndex9;
    /**
     * Each array lists its values in ascending numeric order; inserting a value mid-array shifts
     * every later position, and the index constants of that group must move with it.
     */
    public static final int[] attrIdsSix;
    public static final int[] attrIdsThirtySix;
    public static final int[] attrIdsFiveWithoutLast;
    public static final int[] attrIdsTen;
    public static final int[] attrIdsTenCopy;
    public static final int[] attrIdsThree;
    public static final int[] attrIdsTwelve;
    public static final int[] attrIdsSingle;
    public static final int[] attrIdsFour;
    public static final int[] attrIdsFive;
    public static final int[] attrIdsSeven;

    static {
        // Each group counts up by one without gaps; the Three, Four and Seven groups start above
        // zero.
        attrIdsSixIndex0 = 0;
        attrIdsSixIndex1 = 1;
        attrIdsSixIndex2 = 2;
        attrIdsSixIndex3 = 3;
        attrIdsSixIndex4 = 4;
        attrIdsSixIndex5 = 5;
        attrIdsTwelveIndex0 = 0;
        attrIdsTwelveIndex1 = 1;
        attrIdsTwelveIndex2 = 2;
        attrIdsTwelveIndex3 = 3;
        attrIdsTwelveIndex4 = 4;
        attrIdsTwelveIndex5 = 5;
        attrIdsTwelveIndex6 = 6;
        attrIdsTwelveIndex7 = 7;
        attrIdsTwelveIndex8 = 8;
        attrIdsTwelveIndex9 = 9;
        attrIdsTwelveIndex10 = 10;
        attrIdsTwelveIndex11 = 11;
        attrIdsSingleIndex0 = 0;
        attrIdsFiveIndex0 = 0;
        attrIdsFiveIndex1 = 1;
        attrIdsFiveIndex2 = 2;
        attrIdsFiveIndex3 = 3;
        attrIdsFiveIndex4 = 4;
        attrIdsFiveWithoutLastIndex0 = 0;
        attrIdsFiveWithoutLastIndex1 = 1;
        attrIdsFiveWithoutLastIndex2 = 2;
        attrIdsFiveWithoutLastIndex3 = 3;
        attrIdsThirtySixIndex0 = 0;
        attrIdsThirtySixIndex1 = 1;
        attrIdsThirtySixIndex2 = 2;
        attrIdsThirtySixIndex3 = 3;
        attrIdsThirtySixIndex4 = 4;
        attrIdsThirtySixIndex5 = 5;
        attrIdsThirtySixIndex6 = 6;
        attrIdsThirtySixIndex7 = 7;
        attrIdsThirtySixIndex8 = 8;
        attrIdsThirtySixIndex9 = 9;
        attrIdsThirtySixIndex10 = 10;
        attrIdsThirtySixIndex11 = 11;
        attrIdsThirtySixIndex12 = 12;
        attrIdsThirtySixIndex13 = 13;
        attrIdsThirtySixIndex14 = 14;
        attrIdsThirtySixIndex15 = 15;
        attrIdsThirtySixIndex16 = 16;
        attrIdsThirtySixIndex17 = 17;
        attrIdsThirtySixIndex18 = 18;
        attrIdsThirtySixIndex19 = 19;
        attrIdsThirtySixIndex20 = 20;
        attrIdsThirtySixIndex21 = 21;
        attrIdsThirtySixIndex22 = 22;
        attrIdsThirtySixIndex23 = 23;
        attrIdsThirtySixIndex24 = 24;
        attrIdsThirtySixIndex25 = 25;
        attrIdsThirtySixIndex26 = 26;
        attrIdsThirtySixIndex27 = 27;
        attrIdsThirtySixIndex28 = 28;
        attrIdsThirtySixIndex29 = 29;
        attrIdsThirtySixIndex30 = 30;
        attrIdsThirtySixIndex31 = 31;
        attrIdsThirtySixIndex32 = 32;
        attrIdsThirtySixIndex33 = 33;
        attrIdsThirtySixIndex34 = 34;
        attrIdsThirtySixIndex35 = 35;
        attrIdsThreeIndex1 = 1;
        attrIdsThreeIndex2 = 2;
        attrIdsFourIndex2 = 2;
        attrIdsFourIndex3 = 3;
        attrIdsSevenIndex1 = 1;
        attrIdsSevenIndex2 = 2;
        attrIdsSevenIndex3 = 3;
        attrIdsSevenIndex4 = 4;
        attrIdsSevenIndex5 = 5;
        attrIdsSevenIndex6 = 6;
        attrIdsTenIndex0 = 0;
        attrIdsTenIndex1 = 1;
        attrIdsTenIndex2 = 2;
        attrIdsTenIndex3 = 3;
        attrIdsTenIndex4 = 4;
        attrIdsTenIndex5 = 5;
        attrIdsTenIndex6 = 6;
        attrIdsTenIndex7 = 7;
        attrIdsTenIndex8 = 8;
        attrIdsTenIndex9 = 9;
        attrIdsTenCopyIndex0 = 0;
        attrIdsTenCopyIndex1 = 1;
        attrIdsTenCopyIndex2 = 2;
        attrIdsTenCopyIndex3 = 3;
        attrIdsTenCopyIndex4 = 4;
        attrIdsTenCopyIndex5 = 5;
        attrIdsTenCopyIndex6 = 6;
        attrIdsTenCopyIndex7 = 7;
        attrIdsTenCopyIndex8 = 8;
        attrIdsTenCopyIndex9 = 9;
        // Every value here also appears in attrIdsTen, in the same relative order but not at the
        // same positions from 3 on.
        attrIdsSix = new int[]{16843247, 16843248, 16843249, 2130903314, 2130903809, 2130903810};
        // Six smaller values at positions 0 to 5, then six larger ones at 6 to 11.
        attrIdsTwelve = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903307, 2130903308, 2130903309, 2130903313, 2130903667, 2130903708};
        // A one-element array; attrIdsSingleIndex0 = 0 is its only valid position, and any other
        // index throws ArrayIndexOutOfBoundsException.
        attrIdsSingle = new int[]{2130903922};
        attrIdsFive = new int[]{16842930, 16843256, 2130903355, 2130903356, 2130903922};
        // A separate literal rather than a copy of attrIdsFive, so the two share values but not
        // storage, and editing one literal leaves the other as it was.
        attrIdsFiveWithoutLast = new int[]{16842930, 16843256, 2130903355, 2130903356};
        // Thirty-six values: sixteen smaller ones first, then twenty larger ones, keeping
        // ascending order.
        attrIdsThirtySix = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903082, 2130903084, 2130903301, 2130903304, 2130903344, 2130903345, 2130903453, 2130903473, 2130903478, 2130903492, 2130903517, 2130903524, 2130903676, 2130903699, 2130903751, 2130903759, 2130903771, 2130903808, 2130903889, 2130903932};
        attrIdsThree = new int[]{16843239, 2130903488, 2130903677};
        attrIdsFour = new int[]{16843039, 16843040, 2130903635, 2130903638};
        attrIdsSeven = new int[]{16842994, 16843062, 2130903077, 2130903643, 2130903748, 2130903765, 2130903919};
        attrIdsTen = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130903314, 2130903809, 2130903810, 2130903817, 2130903818};
        // A distinct array with the same contents as attrIdsTen, so == between the two is false
        // while Arrays.equals is true.
        attrIdsTenCopy = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130903314, 2130903809, 2130903810, 2130903817, 2130903818};
    }
}
