/*
 * Finds how many clock ticks the system counts per second and derives milliseconds per tick,
 * caching both in statics. API 21 and later call Os.sysconf directly, and API 14 to 20 reach a
 * sysconf call through reflection. Older versions, or any failure, fall back to the default.
 */
package app.runtime.monitor.core.collect;

import android.os.Build;
import android.system.Os;
import android.system.OsConstants;

/**
 * 提供系统滴答时钟频率.
 */
@SuppressWarnings("all")
public class TickRate {

    /**
     * -1 means not computed yet; getMsPerTick fills it on its first call.
     */
    private static long cachedTickMs = -1L;

    /**
     * 如何获取系统 时钟频率 _SC_CLK_TCK
     */
    static class SysconfTicks {
        /**
         * Cached result of getClockTicks. It is -1 until the first call and positive after it.
         */
        private static long ticks = -1L;
        private static short[] encodedChars = {9313, 9325, 9341, 9313, 9341, 9330, 9333, 9313, 9322, 9341, 9333, 526, 523, 512, 513, 525, 528, 519, 588, 523, 525, 588, 557, 529, 545, 525, 524, 529, 534, 515, 524, 534, 529, 4374, 4371, 4376, 4377, 4373, 4360, 4383, 4436, 4371, 4373, 4436, 4406, 4371, 4376, 4377, 4373, 4360, 4383, 8377, 8380, 8375, 8374, 8378, 8359, 8368, 8443, 8380, 8378, 8443, 8346, 8358, 4217, 4197, 1928, 1922, 1928, 1944, 1940, 1941, 1949};

        /**
         * OsConstants._SC_CLK_TCK 需要android 5.0之后, 之前通过反射读取
         *
         * @param sysconfName 常量名
         * @param defaultValue 读取失败时返回的值
         */
        private static long readReflectedTicks(String sysconfName, final long defaultValue) {
            // First step: read the int value of the named sysconf constant from a class looked up
            // by name. Each later step also returns defaultValue on any Throwable.
            String constantsClassName = decode(11, 33, 610);
            int sysconfValue;
            try {
                sysconfValue = Class.forName(constantsClassName).getField(sysconfName).getInt(null);
            }
            catch (Throwable e) {
                e.printStackTrace();
                return defaultValue;
            }

            String holderClassName = decode(33, 51, 4474);
            Class<?> holderClass;
            try {
                holderClass = Class.forName(holderClassName);
            }
            catch (Throwable e) {
                e.printStackTrace();
                return defaultValue;
            }

            String targetClassName = decode(51, 64, 8405);
            Class<?> targetClass;
            Object target;
            try {
                targetClass = Class.forName(targetClassName);
                // The object the method is invoked on comes from a static field of holderClass,
                // while targetClass supplies the method itself.
                target = holderClass.getField(decode(64, 66, 4118)).get(null);
            }
            catch (Throwable e) {
                e.printStackTrace();
                return defaultValue;
            }

            String methodName = decode(66, 73, 2043);
            try {
                // Calls the one-int-argument method on target with the constant's value and
                // unboxes the result as a Long.
                return (Long) targetClass.getMethod(methodName, int.class).invoke(target, sysconfValue);
            }
            catch (Throwable e) {
                e.printStackTrace();
                return defaultValue;
            }
        }

        /**
         * 获取系统时钟频率
         */
        public static long getClockTicks(final long defaultTicks) {
            // Once a positive value is cached, it is returned even if a different defaultTicks is
            // passed.
            if (ticks > 0L) {
                return ticks;
            }
            long result;
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 21) {
                result = Os.sysconf(OsConstants._SC_CLK_TCK);
            }
            else {
                if (sdkInt >= 14) {
                    result = SysconfTicks.readReflectedTicks(decode(0, 11, 9278), defaultTicks);
                }
                else {
                    result = defaultTicks;
                }
            }

            // A zero or negative result from either path is replaced by defaultTicks, so the
            // cached value is always positive.
            if (result <= 0) {
                result = defaultTicks;
            }

            ticks = result;
            return ticks;
        }

        public static long getMsPerTick() {
            if (cachedTickMs == -1) {
                // This uses integer division: 100 ticks gives 10 ms and 300 gives 3, while more
                // than 1000 ticks gives 0.
                cachedTickMs = 1000 / getDefaultTicks();
            }
            return cachedTickMs;
        }

        /**
         * When the system value can't be read, 100 ticks per second is used.
         */
        public static long getDefaultTicks() {
            return SysconfTicks.getClockTicks(100);
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedChars[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
