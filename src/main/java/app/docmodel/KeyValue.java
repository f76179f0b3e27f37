/*
 * Mutable pair of key and value strings, set either through the two-argument constructor or
 * directly on the public fields.
 */
package app.docmodel;

public class KeyValue {
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue() {

    }

    public String key;
    public String value;
}
