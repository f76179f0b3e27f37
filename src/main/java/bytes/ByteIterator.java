/*
 * Iterates a byte array as boxed Bytes from index 0, without support for removal.
 */
package bytes;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ByteIterator implements Iterator<Byte> {

    private int index = 0;

    private final byte[] data;

    ByteIterator(byte[] data) {
        this.data = data;
    }

    @Override
    public Byte next() {
        // A read past the end becomes NoSuchElementException, and index only advances after a
        // successful read.
        try {
            int current = index;
            Byte value = data[current];
            index = current + 1;
            return value;
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public boolean hasNext() {
        return index != data.length;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("The Bytes iterator does not support removing");
    }
}
