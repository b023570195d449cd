package com.quararen.json;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * Hands JsonUtil's calls to the registered processor. A later register replaces the earlier
 * processor. Calls before any register fail with IllegalStateException.
 */
public class JsonUtilWrapper {

    private volatile IJsonProcessor processor;

    public void register(IJsonProcessor processor) {
        this.processor = processor;
    }

    private IJsonProcessor processor() {
        IJsonProcessor current = processor;
        if (current == null) {
            throw new IllegalStateException("no IJsonProcessor registered: call JsonUtil.register first");
        }
        return current;
    }

    public <M> M fromJson(String content, Class<M> clazz) {
        return processor().fromJson(content, clazz);
    }

    public <M> M fromJson(String content, Type type) {
        return processor().fromJson(content, type);
    }

    public <M> String toJson(M model) {
        return processor().toJson(model);
    }

    public <M> String toJson(List<M> list) {
        return processor().toJson((Collection<M>) list);
    }
}
