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

    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Class<T> cls, Object obj, Method method, Object... objArr) {
        if (method != null) {
            try {
                Object invoke = method.invoke(obj, objArr);
                if (cls == Void.TYPE) {
                    invoke = null;
                }
                return (T) invoke;
            } catch (Throwable th) {
                // fall back to the default value of the requested type
            }
        }
        if (Void.TYPE != cls) {
            if (Boolean.TYPE == cls) {
                return (T) Boolean.FALSE;
            }
            if (Byte.TYPE == cls) {
                return (T) Byte.valueOf((byte) 0);
            }
            if (Short.TYPE == cls) {
                return (T) Short.valueOf((short) 0);
            }
            if (Integer.TYPE == cls) {
                return (T) Integer.valueOf(0);
            }
            if (Long.TYPE == cls) {
                return (T) Long.valueOf(0);
            }
            if (Float.TYPE == cls) {
                return (T) Float.valueOf(0.0f);
            }
            if (Double.TYPE == cls) {
                return (T) Double.valueOf(0.0d);
            }
        }
        return null;
    }

    public static Method findMethod(Object obj, String str, Class<?>... clsArr) {
        return obj == null ? null : findMethodSafely(obj.getClass(), str, clsArr);
    }

    private static Method findMethodSafely(Class<?> cls, String str, Class<?>... clsArr) {
        try {
            return searchMethod(cls, str, clsArr);
        } catch (Throwable th) {
            return null;
        }
    }

    /* Looks up a public or declared method, walking up the class hierarchy. */
    private static Method searchMethod(Class<?> cls, String str, Class<?>... clsArr) throws NoSuchMethodException {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        } else if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        } else {
            Method method = null;
            Class<?> cls2 = cls;
            NoSuchMethodException noSuchMethodException = null;
            while (method == null && cls2 != null) {
                try {
                    try {
                        method = cls2.getMethod(str, clsArr);
                    } catch (NoSuchMethodException e) {
                        method = cls2.getDeclaredMethod(str, clsArr);
                    }
                } catch (NoSuchMethodException e2) {
                    noSuchMethodException = e2;
                    cls2 = cls2.getSuperclass();
                }
            }
            if (method != null) {
                try {
                    method.setAccessible(true);
                } catch (Throwable th2) {
                    new StringBuilder("find method ").append(str).append("(").append(Arrays.toString(clsArr)).append(") in class success, but set it accssible failure: ").append(th2);
                }
                return method;
            }
            new StringBuilder("can't find method ").append(str).append("(").append(Arrays.toString(clsArr)).append(") in class ").append(cls);
            if (noSuchMethodException != null) {
                throw noSuchMethodException;
            } else {
                throw new NoSuchMethodException("can't find method " + str + "(" + Arrays.toString(clsArr) + ") in class " + cls);
            }
        }
    }
}
