/*
 * Holds a weak reference to an Activity and offers an event to the activity, its views and its
 * support fragments through dispatchToTarget. A handled event at the activity stops everything. In
 * the view tree, a view that handles the event cuts off its own subtree, but its siblings still
 * receive it. Fragments are grouped by their root view so that each group is tried when the
 * depth-first walk reaches that view. Groups never reached are tried at the end. Subclasses change
 * how handler methods are found by overriding createInvokeDelegate.
 */
package com.quararen.nexus.eventstream;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.quararen.logger.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件流分派：先分派给Activity，再沿视图树分派给视图及其中的Fragment，
 * 最后分派给未挂在视图树上的Fragment
 */
public class EventStreamHelper {

    /**
     * Weak, so the helper does not keep a finished activity alive; both entry points check it
     * before doing anything.
     */
    private WeakReference<Activity> activityRef;

    public EventStreamHelper(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Empty host");
        }
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns false only when the activity is gone; true does not mean any receiver handled the
     * event.
     */
    public boolean push(final Event<?> event) {
        if (!isActivityAlive()) {
            LogUtil.tag("event-stream").e(
                    "Attached activity has been recycled, "
                            + "when push event from ["
                            + event.getStackTraceString() + "]");
            return false;
        }
        dispatch(event);

        return true;
    }

    public void dispatch(final Event<?> event) {
        if (!isActivityAlive()) {
            LogUtil.tag("event-stream").e(
                    "Attached activity has been recycled, "
                            + "when receive event from ["
                            + event.getStackTraceString() + "]");
            return;
        }
        final Activity activity = activityRef.get();

        if (dispatchToTarget(activity, event)) {
            return;
        }

        // Maps each fragment's root view, or null when it has none, to the fragments using it.
        // dispatchToViews removes a group when it reaches that view, so only unmatched groups
        // remain afterwards.
        final Map<View, List<Fragment>> fragments =
                new HashMap<View, List<Fragment>>();
        if (activity instanceof FragmentActivity) {
            collectFragments(((FragmentActivity) activity)
                    .getSupportFragmentManager(), fragments);
        }
        dispatchToViews(activity.getWindow().getDecorView(), event, fragments);

        // Covers fragments with a null view and fragments whose view is outside the decor tree;
        // only the second kind is logged.
        for (final Map.Entry<View, List<Fragment>> entry : fragments.entrySet()) {
            if (entry.getKey() != null) {
                LogUtil.tag("event-tree").d(
                        "Having non-empty fragment after event dispatch, view is==>"
                                + entry.getKey());
            }
            // many fragments may use the same container view
            for (final Fragment f : entry.getValue()) {
                // Stopping applies within one group only; the remaining groups still get the
                // event.
                if (dispatchToTarget(f, event)) {
                    break;
                }
            }
        }
    }

    /**
     * The view passed in is never offered to dispatchToTarget itself; only its fragments and its
     * children are.
     */
    private void dispatchToViews(final View view, final Event<?> event,
            final Map<View, List<Fragment>> fragments) {
        /* dispatch to the fragments hosted by this view first */
        if (fragments != null && fragments.containsKey(view)) {
            // many fragments may use the same container view
            for (final Fragment f : fragments.remove(view)) {
                if (dispatchToTarget(f, event)) {
                    break;
                }
            }
        }

        // A child that handles the event is not descended into; otherwise its subtree is walked,
        // and in both cases the loop moves on to the next sibling.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View child = ((ViewGroup) view).getChildAt(i);
                if (!dispatchToTarget(child, event)) {
                    dispatchToViews(child, event, fragments);
                }
            }
        }
    }

    /**
     * Overridden by subclasses such as DataSetEventStreamHelper to supply a delegate that
     * recognises more annotations.
     */
    protected EventInvokeDelegate createInvokeDelegate(
            final Object object) {
        return new EventInvokeDelegate(object);
    }

    /**
     * Returns true when the target, its delegated node or one of its annotated methods reports the
     * event handled. The name check also matches any class whose package starts with "android",
     * such as "androidx".
     */
    private boolean dispatchToTarget(final Object target, final Event<?> event) {
        /* framework classes are skipped */
        if (target.getClass().getName().startsWith("android") ||
                target.getClass().getName().startsWith("com.android")) {
            return false;
        }
        if (target instanceof EventStreamDelegate) {
            // When onEvent declines, a delegated node that is not the target itself takes over
            // completely, and the target's own annotated methods are not tried.
            if (!((EventStreamDelegate) target).onEvent(event)) {
                /* hand the event over to the delegated node if there is one */
                Object child = ((EventStreamDelegate) target)
                        .getDelegatedNode();
                if (child != null && child != target) {
                    return dispatchToTarget(child, event);
                }
                /* ask helper if handling */
                final EventInvokeDelegate helper = createInvokeDelegate(target);
                return helper.dispatch(event);
            }
            // After onEvent returns true, the annotated methods still run, and the event counts as
            // handled.
            createInvokeDelegate(target).dispatch(event);
            return true;
        } else {
            final EventInvokeDelegate helper = createInvokeDelegate(target);
            return helper.dispatch(event);
        }
    }

    /**
     * Each fragment's children are collected only after its whole level has been grouped, so
     * within a list, fragments from outer managers come before nested ones. Null entries in the
     * manager's list are skipped.
     */
    private void collectFragments(final FragmentManager fragmentManager,
            final Map<View, List<Fragment>> fragments) {
        final List<Fragment> nowFragments = fragmentManager.getFragments();
        if (nowFragments == null || nowFragments.size() <= 0) {
            return;
        }

        List<Fragment> groupFragments = null;
        for (final Fragment fragment : nowFragments) {
            if (fragment == null) {
                continue;
            }
            groupFragments = fragments.get(fragment.getView());
            if (groupFragments == null) {
                groupFragments = new ArrayList<Fragment>();
                fragments.put(fragment.getView(), groupFragments);
            }
            groupFragments.add(fragment);
        }

        for (final Fragment fragment : nowFragments) {
            if (fragment == null) {
                continue;
            }
            collectFragments(fragment.getChildFragmentManager(), fragments);
        }
    }

    private boolean isActivityAlive() {
        return (activityRef.get() != null);
    }
}
