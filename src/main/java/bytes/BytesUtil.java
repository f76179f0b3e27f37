/*
 * Hash and short text-summary helpers for byte sequences.
 */
package bytes;

import java.nio.ByteOrder;
import java.util.Arrays;

final class BytesUtil {

    static int hashOf(byte[] array, ByteOrder order) {
       return Arrays.hashCode(array) * 31 + (order != null ? order.hashCode() : 0);
    }

    static String describe(ByteSequence bytes) {
        // Only the first and last 4 bytes are shown above 8 bytes: 10 bytes gives "10 bytes
        // (0x<first>...<last>)"; an empty sequence gives "0 bytes " with no hex.
        String desc = bytes.isEmpty() ? "" : (bytes.length() > 8 ?
            "(0x" + bytes.slice(0, 4).toHex() + "..." +
                bytes.slice(bytes.length() - 4, 4).toHex() + ")" :
            "(0x" + bytes.toHex() + ")");
        return bytes.length() + " " + (bytes.length() == 1 ? "byte" : "bytes") + " " + desc;
    }
}
