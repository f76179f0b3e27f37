/*
 * Static helpers over byte arrays: joining, a comparison that does not stop at the first
 * difference, and in-place reversal.
 */
package bytes;

import java.util.Objects;

final class ByteArrays {

    /**
     * Sizes the result from the summed lengths, then copies each array in argument order; {1,2}
     * and {3} give {1,2,3}.
     */
    static byte[] concat(byte[]... byteArrays) {
        int length = 0;
        for (byte[] ba : byteArrays) {
            length += ba.length;
        }
        byte[] result = new byte[length];
        int destPos = 0;
        for (byte[] ba : byteArrays) {
            System.arraycopy(ba, 0, result, destPos, ba.length);
            destPos += ba.length;
        }
        return result;
    }

    /**
     * ORs the XOR of every byte pair, so equal-length inputs take the same time wherever they
     * differ. A null arrayB or a length mismatch gives false.
     */
    static boolean equalsConstantTime(byte[] arrayA, byte[] arrayB) {
        boolean result = false;
        if(arrayB != null) {
            if(arrayA.length == arrayB.length) {
                int comparator = 0;
                for(int i = 0; i < arrayA.length; i++) {
                    comparator |= arrayA[i] ^ arrayB[i];
                }
                result = comparator == 0;
            }
        }
        return result;
    }

    /**
     * end is exclusive: start 0 and end 4 swap indexes 0 with 3 and 1 with 2.
     */
    static void reverse(byte[] array, int start, int end) {
        Objects.requireNonNull(array);
        for (int i = start, j = end - 1; i < j; i++, j--) {
            byte temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }
}
