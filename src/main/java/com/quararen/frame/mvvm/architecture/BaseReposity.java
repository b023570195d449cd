package com.quararen.frame.mvvm.architecture;

import com.quararen.renovace2.Renovace;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A repository over one service interface S, which Renovace builds on the default config.
 */
public class BaseReposity<S> {
    protected S apiService;

    @SuppressWarnings("unchecked")
    public BaseReposity() {
        Type type = getClass().getGenericSuperclass();
        Class<S> service = (Class<S>) ((ParameterizedType) type).getActualTypeArguments()[0];
        apiService = Renovace.createService(service);
    }
}
