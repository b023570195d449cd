package com.quararen.json;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * A JSON engine behind JsonUtil (e.g. jsonadapter.gson.GsonProcessor).
 */
public interface IJsonProcessor {

    <M> M fromJson(String content, Class<M> tClass);

    <M> M fromJson(String content, Type type);

    <M> String toJson(M o);

    <M> String toJson(Collection<M> collection);
}
