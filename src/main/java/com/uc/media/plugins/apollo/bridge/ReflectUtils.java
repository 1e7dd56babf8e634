/*
 * Reflection helpers that keep lookup and call failures from reaching callers. findMethod yields
 * null when a method can't be found, with searchMethod doing the walk up the class hierarchy and
 * findMethodSafely turning its exceptions into null. invokeMethod turns a missing or failing call
 * into the zero value of the requested primitive type, or null.
 */
package com.uc.media.plugins.apollo.bridge;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ReflectUtils {
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TYPES = new HashMap<>();

    static {
        PRIMITIVE_TYPES.put(Boolean.class, Boolean.TYPE);
        PRIMITIVE_TYPES.put(Character.class, Character.TYPE);
        PRIMITIVE_TYPES.put(Byte.class, Byte.TYPE);
        PRIMITIVE_TYPES.put(Short.class, Short.TYPE);
        PRIMITIVE_TYPES.put(Integer.class, Integer.TYPE);
        PRIMITIVE_TYPES.put(Long.class, Long.TYPE);
        PRIMITIVE_TYPES.put(Float.class, Float.TYPE);
        PRIMITIVE_TYPES.put(Double.class, Double.TYPE);
        PRIMITIVE_TYPES.put(Void.class, Void.TYPE);
    }

    /**
     * Returns the method's own result cast to T, except null when returnType is Void.TYPE. When
     * method is null or invoke throws, it returns false or a boxed zero for the primitive boolean
     * and numeric types. Every other type, including char and all reference types, gets null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Class<T> returnType, Object target, Method method, Object... args) {
        if (method != null) {
            try {
                Object result = method.invoke(target, args);
                if (returnType == Void.TYPE) {
                    result = null;
                }
                // The cast is unchecked, so a result of another type shows up as a
                // ClassCastException only where the caller uses it as T.
                return (T) result;
            } catch (Throwable th) {
                // fall back to the default value of the requested type
            }
        }
        if (Void.TYPE != returnType) {
            if (Boolean.TYPE == returnType) {
                return (T) Boolean.FALSE;
            }
            if (Byte.TYPE == returnType) {
                return (T) Byte.valueOf((byte) 0);
            }
            if (Short.TYPE == returnType) {
                return (T) Short.valueOf((short) 0);
            }
            if (Integer.TYPE == returnType) {
                return (T) Integer.valueOf(0);
            }
            if (Long.TYPE == returnType) {
                return (T) Long.valueOf(0);
            }
            if (Float.TYPE == returnType) {
                return (T) Float.valueOf(0.0f);
            }
            if (Double.TYPE == returnType) {
                return (T) Double.valueOf(0.0d);
            }
        }
        return null;
    }

    public static Method findMethod(Object target, String methodName, Class<?>... parameterTypes) {
        // A null target gives null rather than an exception, and the lookup starts at the runtime
        // class of target.
        return target == null ? null : findMethodSafely(target.getClass(), methodName, parameterTypes);
    }

    private static Method findMethodSafely(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        try {
            // Every failure, including the IllegalArgumentException for a null class or an empty
            // name, becomes null here.
            return searchMethod(cls, methodName, parameterTypes);
        } catch (Throwable th) {
            return null;
        }
    }

    /* Looks up a public or declared method, walking up the class hierarchy. */
    private static Method searchMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        } else if (methodName == null || methodName.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        } else {
            Method method = null;
            Class<?> current = cls;
            NoSuchMethodException noSuchMethodException = null;
            while (method == null && current != null) {
                try {
                    try {
                        // getMethod covers public methods, including inherited ones, and
                        // getDeclaredMethod then covers non-public ones of this exact class. Only
                        // when both fail does the loop move to the superclass, so a private method
                        // declared in a parent is found on a later pass.
                        method = current.getMethod(methodName, parameterTypes);
                    } catch (NoSuchMethodException e) {
                        method = current.getDeclaredMethod(methodName, parameterTypes);
                    }
                } catch (NoSuchMethodException e2) {
                    noSuchMethodException = e2;
                    current = current.getSuperclass();
                }
            }
            if (method != null) {
                try {
                    // setAccessible lets non-public methods be invoked. If it fails, the method is
                    // still returned, and a later failed invocation is absorbed by invokeMethod.
                    method.setAccessible(true);
                } catch (Throwable th2) {
                    new StringBuilder("find method ").append(methodName).append("(").append(Arrays.toString(parameterTypes)).append(") in class success, but set it accssible failure: ").append(th2);
                }
                return method;
            }
            new StringBuilder("can't find method ").append(methodName).append("(").append(Arrays.toString(parameterTypes)).append(") in class ").append(cls);
            // The exception kept is the one from the last class tried in the walk.
            if (noSuchMethodException != null) {
                throw noSuchMethodException;
            } else {
                throw new NoSuchMethodException("can't find method " + methodName + "(" + Arrays.toString(parameterTypes) + ") in class " + cls);
            }
        }
    }
}
