/*
 * Finds the public methods of one target object that handle an event and invokes them by
 * reflection. The first time findMethod meets a target class, it scans that class's methods once
 * for each delegate type. It records each event from an OnEvent annotation, or from the
 * createEventForMethod hook, as event hash to method. dispatch then invokes the matched method and
 * returns its Boolean result. The caches are static maps shared by every delegate instance, with
 * no locking.
 */
package com.quararen.nexus.eventstream;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quararen.nexus.eventstream.annotation.OnEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 事件分派代理，负责查询对象的事件处理方法并调用之
 */
class EventInvokeDelegate {

    /**
     * Shared by all plain delegates and filled once per class, keyed by the event hash.
     */
    private static final Map<Class, Map<Integer, Method>> METHOD_CACHE =
        new HashMap<Class, Map<Integer, Method>>();

    /**
     * Per delegate subclass caches, laid out like METHOD_CACHE.
     */
    private static final Map<Class, Map<Class, Map<Integer, Method>>> DELEGATE_CACHES =
        new HashMap<Class, Map<Class, Map<Integer, Method>>>();

    /**
     * The object whose methods are searched and invoked; equals and hashCode follow it.
     */
    Object target;

    EventInvokeDelegate(final Object object) {
        target = object;
    }

    /**
     * The plain delegate uses METHOD_CACHE, and each subclass gets its own map keyed by its
     * runtime class. Because of this, events added by createEventForMethod never leak into a cache
     * filled by another delegate type.
     */
    private Map<Class, Map<Integer, Method>> cacheForDelegate() {
        if (getClass() == EventInvokeDelegate.class) {
            return METHOD_CACHE;
        }
        Map<Class, Map<Integer, Method>> cache = DELEGATE_CACHES.get(getClass());
        if (cache == null) {
            cache = new HashMap<Class, Map<Integer, Method>>();
            DELEGATE_CACHES.put(getClass(), cache);
        }
        return cache;
    }

    private Method findMethod(final Event<?> event) {
        final Class<?> cls = target.getClass();
        final Map<Class, Map<Integer, Method>> cache = cacheForDelegate();
        // Once a class has an entry, lookups come from it alone, and a missing hash gives null.
        if (cache.containsKey(cls)) {
            return cache.get(cls).get(event.hashCode());
        }
        
        // The empty map is stored before scanning, so a class without any handlers is still
        // scanned only once.
        cache.put(cls, new HashMap<Integer, Method>());
        Set<Event<?>> events;
        // getMethods covers public methods only, inherited ones included.
        for (Method method : cls.getMethods()) {
            if (method.isBridge() || method.isSynthetic()) {
                continue;
            }
            // A fresh set for each method, so an event coming from both the annotation and the
            // hook is registered once.
            events = new HashSet<Event<?>>();

            OnEvent anno = method.getAnnotation(OnEvent.class);
            if (anno != null) {
                events.add(new Event(anno.group(), anno.value()));
            }

            Event<?> e = createEventForMethod(method);
            if (e != null) {
                events.add(e);
            }
            
            if (events.size() != 0) {
                for (Event<?> ev : events) {
                    // If two methods produce the same hash, the later one in getMethods order
                    // replaces the earlier one.
                    cache.get(cls).put(ev.hashCode(), method);
                }
            }
        }

        return cache.get(cls).get(event.hashCode());

    }

    /**
     * Subclasses return an extra event for a method, or null; the base adds none.
     */
    protected Event<?> createEventForMethod(final Method method) {
        return null;
    }

    /**
     * Calls the method with no arguments, or with the event when it declares parameters. Any
     * exception, including a wrong parameter list, a non-Boolean return or a null result being
     * unboxed, is printed and the call yields false.
     */
    boolean dispatch(final Event<?> event) {
        final Method method = findMethod(event);
        if (method != null) {
            try {
                Class<?>[] types = method.getParameterTypes();
                return types == null || types.length == 0 ? (Boolean) method
                        .invoke(target) : (Boolean) method.invoke(target, event);
            } catch (final Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Two delegates are equal when their targets are equal, whatever their subclass.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj == null ? false
                : obj instanceof EventInvokeDelegate ? target
                        .equals(((EventInvokeDelegate) obj).target) : false;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
