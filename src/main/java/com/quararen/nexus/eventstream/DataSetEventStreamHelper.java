/*
 * Lets methods marked with OnDataSetChanged receive events as well as the base handler methods.
 * DataSetChangedEvent builds events whose name is the annotation's simple name.
 * DataSetInvokeDelegate maps each annotated method to an event with the annotation's group and
 * that same name, so a pushed DataSetChangedEvent and the method's event have equal group and
 * name. The helper swaps in that delegate through createInvokeDelegate, so the inherited dispatch
 * walk finds these methods.
 */
package com.quararen.nexus.eventstream;

import android.app.Activity;

import com.quararen.nexus.eventstream.annotation.OnDataSetChanged;

import java.lang.reflect.Method;

public class DataSetEventStreamHelper extends EventStreamHelper {

    public static final String ANNOTATION_NAME 
        = OnDataSetChanged.class.getSimpleName();

    public static class DataSetChangedEvent<T> extends Event<T> {

        /**
         * Uses the single-argument Event constructor, so the event lands in Event.DEFAULT_GROUP.
         */
        public DataSetChangedEvent() {
            super(ANNOTATION_NAME);
        }

        public DataSetChangedEvent(
                final String group) {
            super(group, ANNOTATION_NAME);
        }

        public DataSetChangedEvent(
                final String group, final T data) {
            super(group, ANNOTATION_NAME, data);
        }
    }

    static class DataSetInvokeDelegate extends EventInvokeDelegate {

        DataSetInvokeDelegate(final Object invoker) {
            super(invoker);
        }

        @Override
        protected Event<?> createEventForMethod(
                final Method method) {
            // Returns null for methods without the annotation, which tells the caller there is no
            // extra event to register for that method.
            OnDataSetChanged dataSet =
                method.getAnnotation(OnDataSetChanged.class);
            return dataSet != null ? new Event(dataSet.group(),
                    ANNOTATION_NAME) : null;
        }
    }

    public DataSetEventStreamHelper(final Activity host) {
        super(host);
    }

    @Override
    protected EventInvokeDelegate createInvokeDelegate(
            final Object object) {
        return new DataSetInvokeDelegate(object);
    }
}
