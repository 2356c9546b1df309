package com.bytedance.pangle.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodUtils {

    /**
     * Calls the static no-argument method of the class by name, hidden ones included.
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
