/*
 * Implements IJsonProcessor on top of a single Gson instance, so it can be passed to
 * JsonUtil.register. The parse methods return null instead of throwing for empty or malformed
 * input.
 */
package com.quararen.jsonadapter.gson;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.json.IJsonProcessor;

import java.lang.reflect.Type;
import java.util.Collection;

@NBSInstrumented
public class GsonProcessor implements IJsonProcessor {

    private Gson gson;

    public GsonProcessor() {
        gson = new Gson();
    }

    /**
     * Uses a caller-configured Gson, for example one with custom type adapters.
     */
    public GsonProcessor(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Override
    public <M> M fromJson(String content, Class<M> tClass) {
        M mJsonObject = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                mJsonObject = gson.fromJson(content, tClass);
            }
        } catch (JsonParseException exception) {
            Log.w("GsonProcessor", exception);
        }
        return mJsonObject;
    }

    @Override
    public <M> M fromJson(String content, Type type) {
        M mJsonObject = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                mJsonObject = gson.fromJson(content, type);
            }
        } catch (JsonParseException exception) {
            Log.w("GsonProcessor", exception);
        }
        return mJsonObject;
    }

    @Override
    public <M> String toJson(M o) {
        return gson.toJson(o);
    }

    @Override
    public <M> String toJson(Collection<M> collection) {
        return gson.toJson(collection);
    }
}
