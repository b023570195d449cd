/*
 * Wraps RxPermissions to request Android runtime permissions and report the outcome to a
 * PermissionCallback. Single requests report either a grant or a denial, and a request error
 * counts as a denial. Sets and maps are handled one permission at a time by recursion over a
 * shared iterator. Permissions already granted are skipped, the first denial ends the chain, and
 * onPermissionGranted fires only once the iterator is exhausted. Denial text is either the
 * caller's message or a string resource formatted with the app's label, using a weakly held
 * context.
 */
package com.quararen.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PermissionHelper {
    /**
     * Bound to the host given at construction; every request goes through it.
     */
    private RxPermissions rxPermissions = null;
    /**
     * Weak, so the helper does not keep the host alive; when it is cleared, denial tips become "".
     */
    private WeakReference<Context> contextRef = null;

    public PermissionHelper(@NonNull final Fragment host) {
        rxPermissions = new RxPermissions(host);
        // getActivity may be null for a detached fragment, which leaves the tips empty.
        contextRef = new WeakReference<Context>(host.getActivity());
    }

    public PermissionHelper(@NonNull final FragmentActivity host) {
        rxPermissions = new RxPermissions(host);
        contextRef = new WeakReference<Context>(host);
    }

    /**
     * Formats the resource with the app label as its argument; a null context gives "".
     */
    private static String getDeniedTips(final Context context,
                                        final int deniedTips) {

        return context == null ? "" : String.format(context.getString(deniedTips), getAppName(context));
    }

    private static String getAppName(final Context context) {

        return context == null ? "" : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The callback may be null, in which case the outcome is dropped.
     */
    public void request(@NonNull final String permission,
                        final PermissionCallback callback) {
        rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean aBoolean) throws Exception {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean granted) throws Exception {
                if (!granted) {
                    if (callback != null) {
                        callback.onPermissionDenied(permission,
                                getDeniedTips(contextRef.get(), R.string.permissions_denied_tips));
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            // An error from the request stream is reported exactly like a refusal, with the same
            // resource tips.
            public void handleError(Throwable e) throws Exception {
                if (callback != null) {
                    callback.onPermissionDenied(permission,
                            getDeniedTips(contextRef.get(), R.string.permissions_denied_tips));
                }
            }
        });
    }

    /**
     * Like request, but every denial, including one caused by an error, carries the caller's
     * message instead of the resource tips.
     */
    public void requestWithMessage(@NonNull final String permission,
                                   @NonNull final String message,
                                   final PermissionCallback callback) {
        rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean granted) throws Exception {
                if (!granted) {
                    if (callback != null) {
                        callback.onPermissionDenied(permission, message);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable e) throws Exception {
                if (callback != null) {
                    callback.onPermissionDenied(permission, message);
                }
            }
        });
    }

    /**
     * Keys are permissions and values are their denial messages, asked in the map's iteration
     * order.
     */
    public void requestWithMessages(@NonNull final Map<String, String> permissionsWithMessage,
                                    final PermissionCallback callback) {
        requestWithMessagesFrom(permissionsWithMessage.entrySet().iterator(), callback);
    }

    /**
     * The iterator is consumed across asynchronous callbacks, so the caller must not advance it.
     * An empty iterator grants at once. For example, with CAMERA granted already and RECORD_AUDIO
     * refused, the callback gets onPermissionDenied for RECORD_AUDIO with its message, and
     * onPermissionGranted never fires.
     */
    public void requestWithMessagesFrom(@NonNull final Iterator<Map.Entry<String, String>> entryIterator,
                                        final PermissionCallback callback) {
        if (!entryIterator.hasNext()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        final Map.Entry<String, String> entry = entryIterator.next();

        // Permissions that are already granted are skipped synchronously, with no prompt.
        if (rxPermissions.isGranted(entry.getKey())) {
            requestWithMessagesFrom(entryIterator, callback);
        } else {
            rxPermissions.request(entry.getKey()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    handleResult(aBoolean);
                }

                public void handleResult(Boolean granted) throws Exception {
                    if (!granted) {
                        if (callback != null) {
                            callback.onPermissionDenied(entry.getKey(), entry.getValue());
                        }
                    } else {
                        // The next permission is asked only after this one is granted, so the
                        // prompts never overlap.
                        requestWithMessagesFrom(entryIterator, callback);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    handleError(throwable);
                }

                // An error stops the chain the same way a refusal does, reporting this entry's
                // message.
                public void handleError(Throwable e) throws Exception {
                    if (callback != null) {
                        callback.onPermissionDenied(entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }

    /**
     * Same sequencing as requestWithMessages, but every denial carries the resource tips instead
     * of a caller message.
     */
    public void requestAll(@NonNull final Set<String> permissions,
                           final PermissionCallback callback) {
        requestAllFrom(permissions.iterator(), callback);
    }

    /**
     * Shares the iterator rules of requestWithMessagesFrom: an empty iterator grants at once, and
     * the first refusal or error stops the chain.
     */
    public void requestAllFrom(@NonNull final Iterator<String> iterator,
                               final PermissionCallback callback) {
        if (!iterator.hasNext()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        final String permission = iterator.next();

        if (rxPermissions.isGranted(permission)) {
            requestAllFrom(iterator, callback);
        } else {
            rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    handleResult(aBoolean);
                }

                public void handleResult(Boolean granted) throws Exception {
                    if (!granted) {
                        if (callback != null) {
                            callback.onPermissionDenied(permission,
                                    getDeniedTips(contextRef.get(), R.string.permissions_denied_tips));
                        }
                    } else {
                        // Moves on to the next permission only after a grant, from inside the
                        // subscription callback.
                        requestAllFrom(iterator, callback);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    handleError(throwable);
                }

                public void handleError(Throwable e) throws Exception {
                    if (callback != null) {
                        callback.onPermissionDenied(permission,
                                getDeniedTips(contextRef.get(), R.string.permissions_denied_tips));
                    }
                }
            });
        }
    }
}
