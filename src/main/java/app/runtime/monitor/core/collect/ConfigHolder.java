package app.runtime.monitor.core.collect;

/**
 * Holds fixed values set in the instance initializer. There are no setters, so every instance
 * reports the same values.
 */
public class ConfigHolder {

    private static short[] ENCODED = {8097, 8125, 8125, 8121, 8122, 8179, 8166, 8166, 8104, 8121, 8100, 8101, 8102, 8110,
            8167, 8122, 8103, 8122, 8122, 8109, 8098, 8167, 8106, 8102, 8100, 8166, 8104, 8121, 8100, 8166, 8106, 8102,
            8101, 8101, 8108, 8106, 8125, 8166, 8106, 8123, 8104, 8122, 8097, 8166};

    private String name;
    private int limit;
    private int version;
    private boolean enabled;

    public int getVersion() {
        return version;
    }

    public int getLimit() {
        return limit;
    }

    {
        // Runs before any constructor body, so these values are set for every instance.
        name = decode(0, 44, 8137);
        limit = 512;
        version = 1;
        enabled = false;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Decodes the XOR-masked slice [start, end) of the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
