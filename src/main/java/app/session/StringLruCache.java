/*
 * An LRU string cache capped at one twentieth of the heap limit, with each value sized in whole
 * kilobytes.
 */
package app.session;

public class StringLruCache extends android.util.LruCache<String, String> {

    public StringLruCache() {
        super((int) Runtime.getRuntime().maxMemory() / 1024 / 20);
    }

    @Override
    protected int sizeOf(String key, String value) {
        return (value.getBytes().length/1024);
    }
}
