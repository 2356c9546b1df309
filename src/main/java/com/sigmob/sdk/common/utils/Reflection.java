package com.sigmob.sdk.common.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls methods by name through reflection.
 */
public class Reflection {

    public static class ReflectiveCall {
        private final Object instance;
        private final String methodName;
        private final List<Class<?>> parameterClasses = new ArrayList<>();
        private final List<Object> parameters = new ArrayList<>();

        public ReflectiveCall(Object instance, String methodName) {
            Preconditions.ArgChecks.checkNotNull(instance);
            Preconditions.ArgChecks.checkNotNull(methodName);
            this.instance = instance;
            this.methodName = methodName;
        }

        public <T> ReflectiveCall addParam(Class<T> clazz, T parameter) {
            parameterClasses.add(clazz);
            parameters.add(parameter);
            return this;
        }

        public Object execute() throws Exception {
            Class<?>[] classes = parameterClasses.toArray(new Class<?>[0]);
            Method method = findMethod(instance.getClass(), methodName, classes);
            method.setAccessible(true);
            return method.invoke(instance, parameters.toArray());
        }

        private static Method findMethod(Class<?> clazz, String name, Class<?>[] classes) throws NoSuchMethodException {
            for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
                try {
                    return current.getDeclaredMethod(name, classes);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
            throw new NoSuchMethodException(name);
        }
    }
}
