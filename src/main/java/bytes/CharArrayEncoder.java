/*
 * Encodes a window of a char array into a new byte array with the given charset.
 */
package bytes;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

final class CharArrayEncoder {

    static byte[] encode(char[] chars, Charset charset, int offset, int length) {
        byte[] result;
        // An offset equal to chars.length passes only together with length 0.
        if (offset < 0 || offset > chars.length) {
            throw new IllegalArgumentException("offset must be gt 0 and smaller than array length");
        }
        if (length < 0 || length > chars.length) {
            throw new IllegalArgumentException("length must be at least 1 and less than array length");
        }
        if (offset + length > chars.length) {
            throw new IllegalArgumentException("length + offset must be smaller than array length");
        }
        // An empty window returns an empty array without calling the charset.
        if (length == 0) {
            result = new byte[0];
        } else {
            CharBuffer cb = CharBuffer.wrap(chars);
            // Slices only when the window is not the whole array.
            if (offset != 0 || length != cb.remaining()) {
                cb = cb.subSequence(offset, offset + length);
            }
            ByteBuffer bb = charset.encode(cb);
            // Charset.encode can leave spare capacity; in that case only the written bytes are
            // copied out, otherwise the backing array is returned as is.
            if (bb.capacity() != bb.limit()) {
                result = new byte[bb.remaining()];
                bb.get(result);
            } else {
                result = bb.array();
            }
        }
        return result;
    }
}
