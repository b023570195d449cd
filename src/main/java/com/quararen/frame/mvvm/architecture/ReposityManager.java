/*
 * Keeps one shared repository per class: the singleton builds each class with its no-argument
 * constructor on the first request and returns that same object afterwards.
 */
package com.quararen.frame.mvvm.architecture;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each repository class, made on first use.
 */
public final class ReposityManager {
    private static final ReposityManager INSTANCE = new ReposityManager();
    private final Map<Class<?>, Object> repositories = new HashMap<>();

    private ReposityManager() {
    }

    public static ReposityManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <R> R getRepository(Class<R> cls) {
        Object repository = repositories.get(cls);
        if (repository == null) {
            try {
                repository = cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + cls, e);
            }
            repositories.put(cls, repository);
        }
        return (R) repository;
    }
}
