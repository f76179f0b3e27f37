/*
 * Hashes the text's UTF-8 bytes with SHA-256 and returns the digest as lowercase hexadecimal.
 */
package app.help;

import com.google.common.hash.Hashing;
import java.nio.charset.StandardCharsets;

public class TextTransformer {

    public static String transform(String text) {
        return Hashing.sha256().newHasher().putString(text, StandardCharsets.UTF_8).hash().toString();
    }
}
