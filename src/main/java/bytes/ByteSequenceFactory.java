package bytes;

import java.nio.ByteOrder;

/**
 * Creates the sequence type that operations on a sequence return, e.g. SecureBytes for slices of a
 * SecureBytes.
 */
interface ByteSequenceFactory {
    ByteSequence create(byte[] data, ByteOrder order);
}
