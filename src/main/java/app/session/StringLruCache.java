package app.session;

public class StringLruCache extends p.e_2<String, String> {

    public StringLruCache() {
        // Capacity is about one twentieth of the maximum heap, in kilobytes.
        super((int) Runtime.getRuntime().maxMemory() / 1024 / 20);
    }

    @Override
    protected int g(String key, String value) {
        // Weight is the value's size in whole kilobytes. Keys are not counted, and values under
        // 1024 bytes weigh zero.
        return (value.getBytes().length/1024);
    }
}
