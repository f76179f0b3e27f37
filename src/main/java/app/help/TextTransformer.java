package app.help;

import app.codec.Codecs;
import app.encoding.Encodings;

public class TextTransformer {

    /**
     * Encodes text with the default codec and DEFAULT encoding, then returns the result's string
     * form.
     */
    public static String transform(String text) {
        return Codecs.defaultCodec().newEncoder().putString(text, Encodings.DEFAULT).finish().toString();
    }
}
