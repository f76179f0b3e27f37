package bytes;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A byte array with a byte order. Operations that give a new sequence build it through the factory,
 * so subclasses get their own type back.
 */
public class ByteSequence {

    private final byte[] data;
    private final ByteOrder order;
    private final ByteSequenceFactory factory;

    ByteSequence(byte[] data, ByteOrder order, ByteSequenceFactory factory) {
        this.data = data;
        this.order = order;
        this.factory = factory;
    }

    /** The backing array, not a copy. */
    public byte[] array() {
        return data;
    }

    public ByteOrder order() {
        return order;
    }

    public int length() {
        return data.length;
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    public boolean isMutable() {
        return false;
    }

    /** A copy of length bytes starting at offset. */
    public ByteSequence slice(int offset, int length) {
        return factory.create(Arrays.copyOfRange(data, offset, offset + length), order);
    }

    /** Lower-case hex, two digits per byte, no prefix. */
    public String toHex() {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Equal when content and byte order are equal. */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ByteSequence other = (ByteSequence) object;
        return Arrays.equals(data, other.data) && (order != null ? order.equals(other.order) : other.order == null);
    }

    @Override
    public int hashCode() {
        return BytesUtil.hashOf(data, order);
    }

    @Override
    public String toString() {
        return BytesUtil.describe(this);
    }
}
