/*
 * Holds thirty-four fixed int arrays, each followed by int constants whose values are positions in
 * that array, so callers read an entry as IDS_GROUP_n[ID_GROUP_n_INDEX_k] rather than with a bare
 * index. No methods exist, and nothing links a constant to its array except the group number both
 * names share. Every array keeps its values in ascending order, and several values recur across
 * arrays at different positions, so a constant is valid only against its own array. The index
 * constants are compile-time constants, so classes that use them get the values copied in when
 * compiled and must be rebuilt if a position changes.
 */
package app.icons;

/**
 * Attribute id sets; each set is followed by the positions of its entries within it.
 */
public final class ResourceIds {

    /**
     * Eight entries at positions 0 to 7, each with a constant below. The final modifier fixes only
     * the array reference: any code can still assign an element, and every read through these
     * index constants would then see the new value. Inserting a value in ascending order moves
     * each later entry up one position, so every later constant in the group must be raised to
     * match.
     */
    public static final int[] IDS_GROUP_1 = {16842964, 16843919, 16844096, 2130903341, 2130903364, 2130903589,
            2130903590, 2130903797};
    /**
     * Each constant equals the number at the end of its name, so IDS_GROUP_1[ID_GROUP_1_INDEX_0]
     * yields 16842964 and ID_GROUP_1_INDEX_7 yields the last entry, 2130903797; any index outside
     * 0 to length minus one throws ArrayIndexOutOfBoundsException.
     */
    public static final int ID_GROUP_1_INDEX_0 = 0;
    public static final int ID_GROUP_1_INDEX_1 = 1;
    public static final int ID_GROUP_1_INDEX_2 = 2;
    /**
     * Position 3 holds 2130903341, a value that also appears at position 1 of IDS_GROUP_4, 3 of
     * IDS_GROUP_12, 8 of IDS_GROUP_17 and 4 of IDS_GROUP_29.
     */
    public static final int ID_GROUP_1_INDEX_3 = 3;
    public static final int ID_GROUP_1_INDEX_4 = 4;
    public static final int ID_GROUP_1_INDEX_5 = 5;
    public static final int ID_GROUP_1_INDEX_6 = 6;
    public static final int ID_GROUP_1_INDEX_7 = 7;

    /**
     * Two entries with consecutive values, both covered by the constants below; the length is 2,
     * so only indices 0 and 1 are valid.
     */
    public static final int[] IDS_GROUP_2 = {2130903587, 2130903588};
    public static final int ID_GROUP_2_INDEX_0 = 0;
    public static final int ID_GROUP_2_INDEX_1 = 1;

    /**
     * Five entries; ID_GROUP_3_INDEX_4 reads the last one, 2130903668.
     */
    public static final int[] IDS_GROUP_3 = {2130903105, 2130903115, 2130903117, 2130903634, 2130903668};
    public static final int ID_GROUP_3_INDEX_0 = 0;
    public static final int ID_GROUP_3_INDEX_1 = 1;
    public static final int ID_GROUP_3_INDEX_2 = 2;
    public static final int ID_GROUP_3_INDEX_3 = 3;
    public static final int ID_GROUP_3_INDEX_4 = 4;

    /**
     * Twelve entries at positions 0 to 11. Here 2130903341 sits at position 1, not 3 as in
     * IDS_GROUP_1, which is why constants must not cross groups: ID_GROUP_1_INDEX_7 used on this
     * array reads 2130903514 rather than 2130903797, and ID_GROUP_4_INDEX_11 used on IDS_GROUP_1,
     * whose length is 8, throws.
     */
    public static final int[] IDS_GROUP_4 = {2130903113, 2130903341, 2130903493, 2130903496, 2130903498, 2130903499,
            2130903502, 2130903514, 2130903515, 2130903516, 2130903520, 2130903640};
    public static final int ID_GROUP_4_INDEX_0 = 0;
    public static final int ID_GROUP_4_INDEX_1 = 1;
    public static final int ID_GROUP_4_INDEX_2 = 2;
    public static final int ID_GROUP_4_INDEX_3 = 3;
    public static final int ID_GROUP_4_INDEX_4 = 4;
    public static final int ID_GROUP_4_INDEX_5 = 5;
    public static final int ID_GROUP_4_INDEX_6 = 6;
    public static final int ID_GROUP_4_INDEX_7 = 7;
    public static final int ID_GROUP_4_INDEX_8 = 8;
    public static final int ID_GROUP_4_INDEX_9 = 9;
    public static final int ID_GROUP_4_INDEX_10 = 10;
    public static final int ID_GROUP_4_INDEX_11 = 11;

    /**
     * Eleven entries at positions 0 to 10, but the constants below stop at 9.
     */
    public static final int[] IDS_GROUP_5 = {16843840, 2130903113, 2130903124, 2130903125, 2130903126, 2130903127,
            2130903129, 2130903130, 2130903131, 2130903754, 2130903757};
    public static final int ID_GROUP_5_INDEX_0 = 0;
    public static final int ID_GROUP_5_INDEX_1 = 1;
    public static final int ID_GROUP_5_INDEX_2 = 2;
    public static final int ID_GROUP_5_INDEX_3 = 3;
    public static final int ID_GROUP_5_INDEX_4 = 4;
    public static final int ID_GROUP_5_INDEX_5 = 5;
    public static final int ID_GROUP_5_INDEX_6 = 6;
    public static final int ID_GROUP_5_INDEX_7 = 7;
    public static final int ID_GROUP_5_INDEX_8 = 8;
    /**
     * No constant follows for position 10, value 2130903757, so that entry is reached only by a
     * literal index or IDS_GROUP_5.length - 1; the same value has no constant in IDS_GROUP_7
     * either.
     */
    public static final int ID_GROUP_5_INDEX_9 = 9;

    /**
     * Thirteen entries, yet only one constant is declared: ID_GROUP_6_INDEX_3 reads 2130903167.
     * The other twelve positions are reached only by literal index or by walking the array.
     */
    public static final int[] IDS_GROUP_6 = {16843071, 16843072, 2130903166, 2130903167, 2130903168, 2130903170,
            2130903171, 2130903172, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260};
    public static final int ID_GROUP_6_INDEX_3 = 3;

    /**
     * Forty entries at positions 0 to 39; IDS_GROUP_7.length is 40, so ID_GROUP_7_INDEX_39 reads
     * the last entry, 2130903877.
     */
    public static final int[] IDS_GROUP_7 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903179,
            2130903180, 2130903182, 2130903184, 2130903185, 2130903186, 2130903188, 2130903189, 2130903190,
            2130903191, 2130903192, 2130903193, 2130903194, 2130903199, 2130903200, 2130903201, 2130903203,
            2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903354,
            2130903463, 2130903474, 2130903479, 2130903736, 2130903754, 2130903757, 2130903763, 2130903874,
            2130903877};
    public static final int ID_GROUP_7_INDEX_0 = 0;
    public static final int ID_GROUP_7_INDEX_1 = 1;
    public static final int ID_GROUP_7_INDEX_2 = 2;
    public static final int ID_GROUP_7_INDEX_3 = 3;
    public static final int ID_GROUP_7_INDEX_4 = 4;
    public static final int ID_GROUP_7_INDEX_5 = 5;
    public static final int ID_GROUP_7_INDEX_6 = 6;
    public static final int ID_GROUP_7_INDEX_7 = 7;
    public static final int ID_GROUP_7_INDEX_8 = 8;
    public static final int ID_GROUP_7_INDEX_9 = 9;
    public static final int ID_GROUP_7_INDEX_10 = 10;
    public static final int ID_GROUP_7_INDEX_11 = 11;
    public static final int ID_GROUP_7_INDEX_12 = 12;
    public static final int ID_GROUP_7_INDEX_13 = 13;
    public static final int ID_GROUP_7_INDEX_14 = 14;
    public static final int ID_GROUP_7_INDEX_15 = 15;
    public static final int ID_GROUP_7_INDEX_16 = 16;
    public static final int ID_GROUP_7_INDEX_17 = 17;
    public static final int ID_GROUP_7_INDEX_18 = 18;
    public static final int ID_GROUP_7_INDEX_19 = 19;
    public static final int ID_GROUP_7_INDEX_20 = 20;
    public static final int ID_GROUP_7_INDEX_21 = 21;
    public static final int ID_GROUP_7_INDEX_22 = 22;
    public static final int ID_GROUP_7_INDEX_23 = 23;
    public static final int ID_GROUP_7_INDEX_24 = 24;
    public static final int ID_GROUP_7_INDEX_25 = 25;
    public static final int ID_GROUP_7_INDEX_26 = 26;
    public static final int ID_GROUP_7_INDEX_27 = 27;
    public static final int ID_GROUP_7_INDEX_28 = 28;
    public static final int ID_GROUP_7_INDEX_29 = 29;
    public static final int ID_GROUP_7_INDEX_30 = 30;
    public static final int ID_GROUP_7_INDEX_31 = 31;
    public static final int ID_GROUP_7_INDEX_32 = 32;
    public static final int ID_GROUP_7_INDEX_33 = 33;
    public static final int ID_GROUP_7_INDEX_34 = 34;
    public static final int ID_GROUP_7_INDEX_35 = 35;
    /**
     * Numbering jumps from 35 to 37: position 36, value 2130903757, has no constant, while
     * position 35 holds 2130903754 under ID_GROUP_7_INDEX_35.
     */
    public static final int ID_GROUP_7_INDEX_37 = 37;
    public static final int ID_GROUP_7_INDEX_38 = 38;
    public static final int ID_GROUP_7_INDEX_39 = 39;

    /**
     * Six entries; position 5 holds 2130903772, which is also position 1 of IDS_GROUP_18.
     */
    public static final int[] IDS_GROUP_8 = {2130903178, 2130903195, 2130903196, 2130903197, 2130903770, 2130903772};
    public static final int ID_GROUP_8_INDEX_0 = 0;
    public static final int ID_GROUP_8_INDEX_1 = 1;
    public static final int ID_GROUP_8_INDEX_2 = 2;
    public static final int ID_GROUP_8_INDEX_3 = 3;
    public static final int ID_GROUP_8_INDEX_4 = 4;
    public static final int ID_GROUP_8_INDEX_5 = 5;

    /**
     * Sixteen entries, every position 0 to 15 covered by a constant; ID_GROUP_9_INDEX_15 reads
     * 2130903900.
     */
    public static final int[] IDS_GROUP_9 = {2130903217, 2130903218, 2130903261, 2130903365, 2130903366, 2130903367,
            2130903368, 2130903369, 2130903370, 2130903371, 2130903742, 2130903744, 2130903798, 2130903889,
            2130903890, 2130903900};
    public static final int ID_GROUP_9_INDEX_0 = 0;
    public static final int ID_GROUP_9_INDEX_1 = 1;
    public static final int ID_GROUP_9_INDEX_2 = 2;
    public static final int ID_GROUP_9_INDEX_3 = 3;
    public static final int ID_GROUP_9_INDEX_4 = 4;
    public static final int ID_GROUP_9_INDEX_5 = 5;
    public static final int ID_GROUP_9_INDEX_6 = 6;
    public static final int ID_GROUP_9_INDEX_7 = 7;
    public static final int ID_GROUP_9_INDEX_8 = 8;
    public static final int ID_GROUP_9_INDEX_9 = 9;
    public static final int ID_GROUP_9_INDEX_10 = 10;
    public static final int ID_GROUP_9_INDEX_11 = 11;
    public static final int ID_GROUP_9_INDEX_12 = 12;
    public static final int ID_GROUP_9_INDEX_13 = 13;
    public static final int ID_GROUP_9_INDEX_14 = 14;
    public static final int ID_GROUP_9_INDEX_15 = 15;

    /**
     * Two entries; neither value appears in any other array of this class.
     */
    public static final int[] IDS_GROUP_10 = {2130903531, 2130903532};
    public static final int ID_GROUP_10_INDEX_0 = 0;
    public static final int ID_GROUP_10_INDEX_1 = 1;

    /**
     * Two entries; the first, 2130903122, is also the only entry of IDS_GROUP_13.
     */
    public static final int[] IDS_GROUP_11 = {2130903122, 2130903123};
    public static final int ID_GROUP_11_INDEX_0 = 0;
    public static final int ID_GROUP_11_INDEX_1 = 1;

    /**
     * Sixteen entries at positions 0 to 15; constants cover all but positions 12 and 13.
     */
    public static final int[] IDS_GROUP_12 = {2130903113, 2130903114, 2130903135, 2130903341, 2130903354, 2130903379,
            2130903380, 2130903463, 2130903472, 2130903636, 2130903719, 2130903736, 2130903754, 2130903757,
            2130903763, 2130903920};
    public static final int ID_GROUP_12_INDEX_0 = 0;
    public static final int ID_GROUP_12_INDEX_1 = 1;
    public static final int ID_GROUP_12_INDEX_2 = 2;
    public static final int ID_GROUP_12_INDEX_3 = 3;
    public static final int ID_GROUP_12_INDEX_4 = 4;
    public static final int ID_GROUP_12_INDEX_5 = 5;
    public static final int ID_GROUP_12_INDEX_6 = 6;
    public static final int ID_GROUP_12_INDEX_7 = 7;
    public static final int ID_GROUP_12_INDEX_8 = 8;
    public static final int ID_GROUP_12_INDEX_9 = 9;
    public static final int ID_GROUP_12_INDEX_10 = 10;
    public static final int ID_GROUP_12_INDEX_11 = 11;
    /**
     * Numbering jumps from 11 to 14: positions 12 and 13, holding 2130903754 and 2130903757, have
     * no constants. The same two values also go without constants at positions 16 and 17 of
     * IDS_GROUP_17, 5 and 6 of IDS_GROUP_21, and 43 and 44 of IDS_GROUP_33.
     */
    public static final int ID_GROUP_12_INDEX_14 = 14;
    public static final int ID_GROUP_12_INDEX_15 = 15;

    /**
     * One entry, equal to position 0 of IDS_GROUP_11; the arrays are separate objects, so
     * assigning an element of one leaves the other unchanged.
     */
    public static final int[] IDS_GROUP_13 = {2130903122};
    public static final int ID_GROUP_13_INDEX_0 = 0;

    public static final int[] IDS_GROUP_14 = {2130903510, 2130903592};
    public static final int ID_GROUP_14_INDEX_0 = 0;
    public static final int ID_GROUP_14_INDEX_1 = 1;

    /**
     * Three entries; ID_GROUP_15_INDEX_2 reads the last, 2130903452.
     */
    public static final int[] IDS_GROUP_15 = {16843017, 16843264, 2130903452};
    public static final int ID_GROUP_15_INDEX_0 = 0;
    public static final int ID_GROUP_15_INDEX_1 = 1;
    public static final int ID_GROUP_15_INDEX_2 = 2;

    /**
     * Four entries with consecutive values, so the entry at position k equals 2130903106 + k for k
     * from 0 to 3; ID_GROUP_16_INDEX_3 reads 2130903109.
     */
    public static final int[] IDS_GROUP_16 = {2130903106, 2130903107, 2130903108, 2130903109};
    public static final int ID_GROUP_16_INDEX_0 = 0;
    public static final int ID_GROUP_16_INDEX_1 = 1;
    public static final int ID_GROUP_16_INDEX_2 = 2;
    public static final int ID_GROUP_16_INDEX_3 = 3;

    /**
     * Twenty entries at positions 0 to 19. Positions 0 to 3 hold the same four values as positions
     * 0 to 3 of IDS_GROUP_20, so the matching constants of the two groups read equal values there;
     * past position 3 the arrays differ.
     */
    public static final int[] IDS_GROUP_17 = {16843191, 16843192, 16843193, 16843194, 16843237, 2130903113,
            2130903114, 2130903270, 2130903341, 2130903473, 2130903475, 2130903476, 2130903477, 2130903480,
            2130903481, 2130903736, 2130903754, 2130903757, 2130903799, 2130903800};
    public static final int ID_GROUP_17_INDEX_0 = 0;
    public static final int ID_GROUP_17_INDEX_1 = 1;
    public static final int ID_GROUP_17_INDEX_2 = 2;
    public static final int ID_GROUP_17_INDEX_3 = 3;
    public static final int ID_GROUP_17_INDEX_4 = 4;
    public static final int ID_GROUP_17_INDEX_5 = 5;
    public static final int ID_GROUP_17_INDEX_6 = 6;
    public static final int ID_GROUP_17_INDEX_7 = 7;
    public static final int ID_GROUP_17_INDEX_8 = 8;
    public static final int ID_GROUP_17_INDEX_9 = 9;
    public static final int ID_GROUP_17_INDEX_10 = 10;
    public static final int ID_GROUP_17_INDEX_11 = 11;
    public static final int ID_GROUP_17_INDEX_12 = 12;
    public static final int ID_GROUP_17_INDEX_13 = 13;
    public static final int ID_GROUP_17_INDEX_14 = 14;
    public static final int ID_GROUP_17_INDEX_15 = 15;
    /**
     * Numbering jumps from 15 to 18: positions 16 and 17, holding 2130903754 and 2130903757, have
     * no constants.
     */
    public static final int ID_GROUP_17_INDEX_18 = 18;
    public static final int ID_GROUP_17_INDEX_19 = 19;

    public static final int[] IDS_GROUP_18 = {2130903177, 2130903772};
    public static final int ID_GROUP_18_INDEX_0 = 0;
    public static final int ID_GROUP_18_INDEX_1 = 1;

    /**
     * Nine entries at positions 0 to 8; constants start at 1, so position 0, value 16843277, is
     * reached only by literal index.
     */
    public static final int[] IDS_GROUP_19 = {16843277, 2130903294, 2130903295, 2130903296, 2130903297, 2130903726,
            2130903943, 2130903944, 2130903945};
    public static final int ID_GROUP_19_INDEX_1 = 1;
    public static final int ID_GROUP_19_INDEX_2 = 2;
    public static final int ID_GROUP_19_INDEX_3 = 3;
    public static final int ID_GROUP_19_INDEX_4 = 4;
    public static final int ID_GROUP_19_INDEX_5 = 5;
    public static final int ID_GROUP_19_INDEX_6 = 6;
    public static final int ID_GROUP_19_INDEX_7 = 7;
    public static final int ID_GROUP_19_INDEX_8 = 8;

    /**
     * Ten entries; positions 0 to 3 match IDS_GROUP_17, while positions 4 to 9 hold values of
     * their own order.
     */
    public static final int[] IDS_GROUP_20 = {16843191, 16843192, 16843193, 16843194, 2130903494, 2130903503,
            2130903504, 2130903511, 2130903512, 2130903516};
    public static final int ID_GROUP_20_INDEX_0 = 0;
    public static final int ID_GROUP_20_INDEX_1 = 1;
    public static final int ID_GROUP_20_INDEX_2 = 2;
    public static final int ID_GROUP_20_INDEX_3 = 3;
    public static final int ID_GROUP_20_INDEX_4 = 4;
    public static final int ID_GROUP_20_INDEX_5 = 5;
    public static final int ID_GROUP_20_INDEX_6 = 6;
    public static final int ID_GROUP_20_INDEX_7 = 7;
    public static final int ID_GROUP_20_INDEX_8 = 8;
    public static final int ID_GROUP_20_INDEX_9 = 9;

    /**
     * Ten entries at positions 0 to 9. Constants cover 0 to 4 and 8 to 9; positions 5, 6 and 7,
     * holding 2130903754, 2130903757 and 2130903793, have none.
     */
    public static final int[] IDS_GROUP_21 = {16843237, 2130903169, 2130903179, 2130903181, 2130903736, 2130903754,
            2130903757, 2130903793, 2130903799, 2130903800};
    public static final int ID_GROUP_21_INDEX_0 = 0;
    public static final int ID_GROUP_21_INDEX_1 = 1;
    public static final int ID_GROUP_21_INDEX_2 = 2;
    public static final int ID_GROUP_21_INDEX_3 = 3;
    public static final int ID_GROUP_21_INDEX_4 = 4;
    /**
     * ID_GROUP_21_INDEX_8 reads 2130903799 and ID_GROUP_21_INDEX_9 reads 2130903800, the same pair
     * that sits at positions 18 and 19 of IDS_GROUP_17.
     */
    public static final int ID_GROUP_21_INDEX_8 = 8;
    public static final int ID_GROUP_21_INDEX_9 = 9;

    /**
     * Two entries; the second value, 2130903921, is also the sole entry of both IDS_GROUP_23 and
     * IDS_GROUP_30.
     */
    public static final int[] IDS_GROUP_22 = {2130903164, 2130903921};
    public static final int ID_GROUP_22_INDEX_0 = 0;
    public static final int ID_GROUP_22_INDEX_1 = 1;

    /**
     * One entry, equal in content to IDS_GROUP_30 but a distinct array object, so the two compare
     * unequal with == while Arrays.equals reports them equal.
     */
    public static final int[] IDS_GROUP_23 = {2130903921};
    public static final int ID_GROUP_23_INDEX_0 = 0;

    /**
     * Two entries, the pair that also appears in IDS_GROUP_5, IDS_GROUP_7, IDS_GROUP_12,
     * IDS_GROUP_17, IDS_GROUP_21 and IDS_GROUP_33; here both positions have constants.
     */
    public static final int[] IDS_GROUP_24 = {2130903754, 2130903757};
    public static final int ID_GROUP_24_INDEX_0 = 0;
    public static final int ID_GROUP_24_INDEX_1 = 1;

    /**
     * Two entries that reappear at positions 1 and 2 of IDS_GROUP_26, shifted by one because that
     * array starts with 16842804: ID_GROUP_25_INDEX_0 and ID_GROUP_26_INDEX_1 read the same value,
     * 16844159.
     */
    public static final int[] IDS_GROUP_25 = {16844159, 2130903591};
    public static final int ID_GROUP_25_INDEX_0 = 0;
    public static final int ID_GROUP_25_INDEX_1 = 1;

    public static final int[] IDS_GROUP_26 = {16842804, 16844159, 2130903591};
    public static final int ID_GROUP_26_INDEX_0 = 0;
    public static final int ID_GROUP_26_INDEX_1 = 1;
    public static final int ID_GROUP_26_INDEX_2 = 2;

    /**
     * One entry; ID_GROUP_27_INDEX_0 is its only valid index.
     */
    public static final int[] IDS_GROUP_27 = {2130903128};
    public static final int ID_GROUP_27_INDEX_0 = 0;

    /**
     * Ten entries in two runs of consecutive values, 2130903265 to 2130903269 at positions 0 to 4
     * and 2130903271 to 2130903275 at positions 5 to 9; 2130903270 is not in this array, so
     * position 5 holds 2130903271.
     */
    public static final int[] IDS_GROUP_28 = {2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903271,
            2130903272, 2130903273, 2130903274, 2130903275};
    public static final int ID_GROUP_28_INDEX_0 = 0;
    public static final int ID_GROUP_28_INDEX_1 = 1;
    public static final int ID_GROUP_28_INDEX_2 = 2;
    public static final int ID_GROUP_28_INDEX_3 = 3;
    public static final int ID_GROUP_28_INDEX_4 = 4;
    public static final int ID_GROUP_28_INDEX_5 = 5;
    public static final int ID_GROUP_28_INDEX_6 = 6;
    public static final int ID_GROUP_28_INDEX_7 = 7;
    public static final int ID_GROUP_28_INDEX_8 = 8;
    public static final int ID_GROUP_28_INDEX_9 = 9;

    /**
     * Six entries, all covered by constants; position 4 holds 2130903341, the value shared with
     * IDS_GROUP_1, IDS_GROUP_4, IDS_GROUP_12 and IDS_GROUP_17.
     */
    public static final int[] IDS_GROUP_29 = {16843039, 2130903074, 2130903090, 2130903110, 2130903341, 2130903632};
    public static final int ID_GROUP_29_INDEX_0 = 0;
    public static final int ID_GROUP_29_INDEX_1 = 1;
    public static final int ID_GROUP_29_INDEX_2 = 2;
    public static final int ID_GROUP_29_INDEX_3 = 3;
    public static final int ID_GROUP_29_INDEX_4 = 4;
    public static final int ID_GROUP_29_INDEX_5 = 5;

    /**
     * One entry, the same value as IDS_GROUP_23 held in a separate array.
     */
    public static final int[] IDS_GROUP_30 = {2130903921};
    public static final int ID_GROUP_30_INDEX_0 = 0;

    /**
     * Twenty-five entries with constants for every position. Positions 0 to 21 hold consecutive
     * values, so the entry at k is 2130903819 + k there; 2130903841 is not present, so from
     * position 22 the entry is 2130903820 + k, giving 2130903842 at 22 and 2130903844 at 24.
     */
    public static final int[] IDS_GROUP_31 = {2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824,
            2130903825, 2130903826, 2130903827, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832,
            2130903833, 2130903834, 2130903835, 2130903836, 2130903837, 2130903838, 2130903839, 2130903840,
            2130903842, 2130903843, 2130903844};
    public static final int ID_GROUP_31_INDEX_0 = 0;
    public static final int ID_GROUP_31_INDEX_1 = 1;
    public static final int ID_GROUP_31_INDEX_2 = 2;
    public static final int ID_GROUP_31_INDEX_3 = 3;
    public static final int ID_GROUP_31_INDEX_4 = 4;
    public static final int ID_GROUP_31_INDEX_5 = 5;
    public static final int ID_GROUP_31_INDEX_6 = 6;
    public static final int ID_GROUP_31_INDEX_7 = 7;
    public static final int ID_GROUP_31_INDEX_8 = 8;
    public static final int ID_GROUP_31_INDEX_9 = 9;
    public static final int ID_GROUP_31_INDEX_10 = 10;
    public static final int ID_GROUP_31_INDEX_11 = 11;
    public static final int ID_GROUP_31_INDEX_12 = 12;
    public static final int ID_GROUP_31_INDEX_13 = 13;
    public static final int ID_GROUP_31_INDEX_14 = 14;
    public static final int ID_GROUP_31_INDEX_15 = 15;
    public static final int ID_GROUP_31_INDEX_16 = 16;
    public static final int ID_GROUP_31_INDEX_17 = 17;
    public static final int ID_GROUP_31_INDEX_18 = 18;
    public static final int ID_GROUP_31_INDEX_19 = 19;
    public static final int ID_GROUP_31_INDEX_20 = 20;
    public static final int ID_GROUP_31_INDEX_21 = 21;
    public static final int ID_GROUP_31_INDEX_22 = 22;
    public static final int ID_GROUP_31_INDEX_23 = 23;
    public static final int ID_GROUP_31_INDEX_24 = 24;

    /**
     * Sixteen entries at positions 0 to 15; constants cover 0 to 10, 12 and 14 only.
     */
    public static final int[] IDS_GROUP_32 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130903441, 2130903450, 2130903849, 2130903876};
    public static final int ID_GROUP_32_INDEX_0 = 0;
    public static final int ID_GROUP_32_INDEX_1 = 1;
    public static final int ID_GROUP_32_INDEX_2 = 2;
    public static final int ID_GROUP_32_INDEX_3 = 3;
    public static final int ID_GROUP_32_INDEX_4 = 4;
    public static final int ID_GROUP_32_INDEX_5 = 5;
    public static final int ID_GROUP_32_INDEX_6 = 6;
    public static final int ID_GROUP_32_INDEX_7 = 7;
    public static final int ID_GROUP_32_INDEX_8 = 8;
    public static final int ID_GROUP_32_INDEX_9 = 9;
    public static final int ID_GROUP_32_INDEX_10 = 10;
    /**
     * Numbering skips 11, 13 and 15: those positions, holding 16844165, 2130903450 and 2130903876,
     * have no constants, while ID_GROUP_32_INDEX_12 reads 2130903441 and ID_GROUP_32_INDEX_14
     * reads 2130903849.
     */
    public static final int ID_GROUP_32_INDEX_12 = 12;
    public static final int ID_GROUP_32_INDEX_14 = 14;

    /**
     * Fifty entries at positions 0 to 49, the longest array in the class; constants cover every
     * position except 43 and 44.
     */
    public static final int[] IDS_GROUP_33 = {16842906, 16843088, 2130903141, 2130903142, 2130903143, 2130903144,
            2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903276, 2130903277,
            2130903278, 2130903279, 2130903280, 2130903281, 2130903346, 2130903347, 2130903348, 2130903349,
            2130903350, 2130903351, 2130903357, 2130903358, 2130903359, 2130903360, 2130903361, 2130903362,
            2130903459, 2130903460, 2130903461, 2130903462, 2130903466, 2130903467, 2130903468, 2130903469,
            2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903754, 2130903757, 2130903785,
            2130903786, 2130903787, 2130903788, 2130903789};
    public static final int ID_GROUP_33_INDEX_0 = 0;
    public static final int ID_GROUP_33_INDEX_1 = 1;
    public static final int ID_GROUP_33_INDEX_2 = 2;
    public static final int ID_GROUP_33_INDEX_3 = 3;
    public static final int ID_GROUP_33_INDEX_4 = 4;
    public static final int ID_GROUP_33_INDEX_5 = 5;
    public static final int ID_GROUP_33_INDEX_6 = 6;
    public static final int ID_GROUP_33_INDEX_7 = 7;
    public static final int ID_GROUP_33_INDEX_8 = 8;
    public static final int ID_GROUP_33_INDEX_9 = 9;
    public static final int ID_GROUP_33_INDEX_10 = 10;
    public static final int ID_GROUP_33_INDEX_11 = 11;
    public static final int ID_GROUP_33_INDEX_12 = 12;
    public static final int ID_GROUP_33_INDEX_13 = 13;
    public static final int ID_GROUP_33_INDEX_14 = 14;
    public static final int ID_GROUP_33_INDEX_15 = 15;
    public static final int ID_GROUP_33_INDEX_16 = 16;
    public static final int ID_GROUP_33_INDEX_17 = 17;
    public static final int ID_GROUP_33_INDEX_18 = 18;
    public static final int ID_GROUP_33_INDEX_19 = 19;
    public static final int ID_GROUP_33_INDEX_20 = 20;
    public static final int ID_GROUP_33_INDEX_21 = 21;
    public static final int ID_GROUP_33_INDEX_22 = 22;
    public static final int ID_GROUP_33_INDEX_23 = 23;
    public static final int ID_GROUP_33_INDEX_24 = 24;
    public static final int ID_GROUP_33_INDEX_25 = 25;
    public static final int ID_GROUP_33_INDEX_26 = 26;
    public static final int ID_GROUP_33_INDEX_27 = 27;
    public static final int ID_GROUP_33_INDEX_28 = 28;
    public static final int ID_GROUP_33_INDEX_29 = 29;
    public static final int ID_GROUP_33_INDEX_30 = 30;
    public static final int ID_GROUP_33_INDEX_31 = 31;
    public static final int ID_GROUP_33_INDEX_32 = 32;
    public static final int ID_GROUP_33_INDEX_33 = 33;
    public static final int ID_GROUP_33_INDEX_34 = 34;
    public static final int ID_GROUP_33_INDEX_35 = 35;
    public static final int ID_GROUP_33_INDEX_36 = 36;
    public static final int ID_GROUP_33_INDEX_37 = 37;
    public static final int ID_GROUP_33_INDEX_38 = 38;
    public static final int ID_GROUP_33_INDEX_39 = 39;
    public static final int ID_GROUP_33_INDEX_40 = 40;
    public static final int ID_GROUP_33_INDEX_41 = 41;
    public static final int ID_GROUP_33_INDEX_42 = 42;
    /**
     * Numbering jumps from 42 to 45: positions 43 and 44, holding 2130903754 and 2130903757, have
     * no constants; ID_GROUP_33_INDEX_45 reads 2130903785 and ID_GROUP_33_INDEX_49 the last entry,
     * 2130903789.
     */
    public static final int ID_GROUP_33_INDEX_45 = 45;
    public static final int ID_GROUP_33_INDEX_46 = 46;
    public static final int ID_GROUP_33_INDEX_47 = 47;
    public static final int ID_GROUP_33_INDEX_48 = 48;
    public static final int ID_GROUP_33_INDEX_49 = 49;

    /**
     * Three entries; the first value, 16842804, is also position 0 of IDS_GROUP_7 and
     * IDS_GROUP_26.
     */
    public static final int[] IDS_GROUP_34 = {16842804, 2130903352, 2130903353};
    public static final int ID_GROUP_34_INDEX_0 = 0;
    public static final int ID_GROUP_34_INDEX_1 = 1;
    /**
     * ID_GROUP_34_INDEX_2 reads the last entry, 2130903353; 34 is the highest group number in the
     * class.
     */
    public static final int ID_GROUP_34_INDEX_2 = 2;

}
