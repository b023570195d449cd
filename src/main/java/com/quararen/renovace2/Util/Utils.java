package com.quararen.renovace2.Util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Helpers for the generic types of callbacks and envelopes.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The first type argument that clazz (or the nearest of its superclasses) gives to its
     * generic superclass: for {@code new HttpCallback<User>() {}} that is User. Null when no
     * superclass is parameterized or the argument is still a type variable.
     */
    public static Type getSuperclassTypeArgument(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
                return null;
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * The type rawType&lt;typeArguments&gt;, e.g. parameterizedType(BaseBean.class, User.class) is
     * BaseBean&lt;User&gt;. A missing argument is taken as Object.
     */
    public static Type parameterizedType(Class<?> rawType, Type... typeArguments) {
        Type[] arguments = new Type[typeArguments.length];
        for (int i = 0; i < typeArguments.length; i++) {
            arguments[i] = typeArguments[i] == null ? Object.class : typeArguments[i];
        }
        return TypeToken.getParameterized(rawType, arguments).getType();
    }
}
