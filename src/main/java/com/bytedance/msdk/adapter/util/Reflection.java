package com.bytedance.msdk.adapter.util;

/**
 * Class lookups by name, used to find the adapter classes of the ad networks that are bundled.
 */
public class Reflection {

    public static boolean classFound(String className) {
        if (className == null) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns a new instance made through the public no-argument constructor, cast to the given
     * type. A class that is missing, of another type or without that constructor throws.
     */
    public static <T> T instantiateClassWithEmptyConstructor(String className, Class<? extends T> superclass) throws Exception {
        Class<?> cls = Class.forName(className);
        Class<? extends T> sub = cls.asSubclass(superclass);
        return sub.getConstructor().newInstance();
    }
}
