package app.runtime.monitor.core.collect;

import app.runtime.internal.base.util.FileUtils;

public class ClockSource {
    private static short[] ENCODED = {6770, 6701, 6703, 6706, 6718, 6770, 6702, 6712, 6705, 6715, 6770, 6697, 6716, 6702,
            6710, 6770, 9695, 9603, 9604, 9617, 9604};

    /**
     * Returns -1 when the file can't be read. Fields 11 and 12 must exist and parse as longs, or
     * this throws. Example: with 10 ms per tick, values 30 and 20 give 500.
     */
    public static long parseCounter(int index) {
        String[] lines;
        lines = FileUtils.readFirstLineFields(decode(0, 16, 6749) + index + decode(16, 21, 9712));
        if(lines == null) return -1;
        // Sums the tick counters at fields 11 and 12, each scaled by the tick length.
        return Long.parseLong(lines[11]) * TickRate.SysconfTicks.getMsPerTick() + Long.parseLong(lines[12]) * TickRate.SysconfTicks.getMsPerTick();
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
