package bytes;

import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;

/**
 * Class for holding sensitive data. The class implements specific operations to wipe and randomize
 * the backing array.
 */
public final class SecureBytes extends ByteSequence implements AutoCloseable {

    /**
     * Creates a new instance.
     * @param data backing array.
     * @param order byteorder.
     */
    SecureBytes(byte[] data, ByteOrder order) {
        // Passes a factory whose create returns SecureBytes, so sequences built through it can be
        // wiped as well.
        super(data, order, new Factory());
    }

    private static class Factory implements ByteSequenceFactory {

        @Override
        public ByteSequence create(byte[] data, ByteOrder order) {
            return new SecureBytes(data, order);
        }
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public void close() {
        // Closing overwrites the contents with random bytes, not zeros, so try-with-resources
        // disposes of the data held in this array.
        wipe();
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Hashes content and byte order; keep it consistent with the equality inherited from
        // ByteSequence.
        return BytesUtil.hashOf(array(), order());
    }

    /**
     * Fills the backing array with the given filler.
     * @param filler the filler.
     * @return this instance.
     */
    public SecureBytes fillWith(byte filler) {
        Arrays.fill(array(), filler);
        return this;
    }

    /**
     * Wipes the data using a SecureRandom.
     * @return this instance.
     */
    public SecureBytes wipe() {
        return randomize(new SecureRandom());
    }

    /**
     * Randomize the data with {@link SecureRandom#nextBytes} using the given {@link SecureRandom}.
     * @param random the random.
     * @return this instance.
     */
    public SecureBytes randomize(SecureRandom random) {
        Objects.requireNonNull(random, "random param must not be null");
        // Empty sequences skip the random source entirely.
        if (length() > 0) {
            random.nextBytes(array());
        }
        return this;
    }
}
