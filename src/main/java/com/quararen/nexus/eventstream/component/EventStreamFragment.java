/*
 * A support Fragment that can push events into its activity's event stream through a helper built
 * on first use. As an EventStreamDelegate, it declines every event in onEvent and names no
 * delegated node. As a result, EventStreamHelper falls through to its annotated handler methods.
 */
package com.quararen.nexus.eventstream.component;

import android.support.v4.app.Fragment;

import com.quararen.nexus.eventstream.DataSetEventStreamHelper;
import com.quararen.nexus.eventstream.Event;
import com.quararen.nexus.eventstream.EventStreamDelegate;
import com.quararen.nexus.eventstream.EventStreamHelper;

public class EventStreamFragment extends Fragment implements EventStreamDelegate {

    private EventStreamHelper eventStreamHelper;

    /**
     * Returns false while the fragment has no activity.
     */
    protected final boolean pushEvent(final Event<?> event) {
        return getEventStreamHelper() == null ? false
                : getEventStreamHelper().push(event);
    }
    
    /**
     * The helper is created only while attached and is then kept, still bound to the activity it
     * was built with.
     */
    private EventStreamHelper getEventStreamHelper() {
        if (getActivity() == null) {
            return null;
        }
        
        if (eventStreamHelper == null) {
            eventStreamHelper = onBuildEventStreamHelper();
            if (eventStreamHelper == null) {
                eventStreamHelper = new EventStreamHelper(getActivity());
            }
        }

        return eventStreamHelper;
    }
    /**
     * 构建事件流帮助类，返回null时使用默认的EventStreamHelper
     */
    protected EventStreamHelper onBuildEventStreamHelper() {
        // The default also lets OnDataSetChanged methods be found, not only the base handlers.
        return new DataSetEventStreamHelper(getActivity());
    }

    @Override
    public boolean onEvent(final Event event) {
        return false;
    }

    @Override
    public Object getDelegatedNode() {
        return null;
    }
}
