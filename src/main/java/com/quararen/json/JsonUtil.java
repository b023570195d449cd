/*
 * Static entry point for JSON conversion that forwards every call to one shared JsonUtilWrapper,
 * so a processor must be registered through register before parsing or serializing.
 */
package com.quararen.json;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json解析
 */
public class JsonUtil {

    private static JsonUtilWrapper wrapper = new JsonUtilWrapper();

    private JsonUtil() {
    }

    public static void register(IJsonProcessor processor) {
        wrapper.register(processor);
    }

    /**
     * Returns null for null or empty content without reaching the wrapper.
     */
    public static <M> M fromJson(String content, Class<M> clazz) {
        if (!TextUtils.isEmpty(content)) {
            return wrapper.fromJson(content, clazz);
        }
        return null;
    }

    public static <M> M fromJson(String content, Type type) {
        if (!TextUtils.isEmpty(content)) {
            return wrapper.fromJson(content, type);
        }
        return null;
    }

    public static <M> String toJson(M model) {
        return wrapper.toJson(model);
    }

    public static <M> String toJson(List<M> list) {
        return wrapper.toJson(list);
    }


}
