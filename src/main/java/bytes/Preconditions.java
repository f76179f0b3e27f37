/*
 * Bounds and exact-length checks that throw with a message naming the target type.
 */
package bytes;

final class Preconditions {

    static void checkRange(int size, int offset, int length, String type) {
        // For example, size 8, offset 6 and length 4 throw, because 10 exceeds 8.
        if(offset < 0 || offset + length > size) {
            throw new IndexOutOfBoundsException("cannot get " + type + " from index out of bounds: " + offset);
        }
    }

    static void checkLength(int length, int expectedLength, String type) {
        if(length != expectedLength) {
            throw new IllegalArgumentException("cannot convert to " + type + " if length != " + expectedLength + " bytes (was " + length + ")");
        }
    }
}
