/*
 * Stand-in for rxpermissions 0.x (com.tbruyelle.rxpermissions2), not served: runtime permissions as
 * RxJava 2 Observables. A permission already granted answers at once; the others are asked for
 * through a headless fragment added to the host, whose onRequestPermissionsResult gives the answer.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    /** Where the headless fragment goes and whose context checks the permissions. */
    private interface Host {
        FragmentManager fragmentManager();

        Context context();
    }

    private final Host host;

    public RxPermissions(@NonNull final FragmentActivity activity) {
        host = new Host() {
            @Override
            public FragmentManager fragmentManager() {
                return activity.getSupportFragmentManager();
            }

            @Override
            public Context context() {
                return activity;
            }
        };
    }

    public RxPermissions(@NonNull final Fragment fragment) {
        host = new Host() {
            @Override
            public FragmentManager fragmentManager() {
                return fragment.getChildFragmentManager();
            }

            @Override
            public Context context() {
                return fragment.requireContext();
            }
        };
    }

    /** Whether the permission is held now (always before Android 6, where they are granted at install). */
    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(host.context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions that are not held yet, all in one request, when subscribed. Emits
     * once: true if every permission is granted, false if any is denied.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                return requestNow(permissions);
            }
        });
    }

    private Observable<Boolean> requestNow(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one permission");
        }
        List<Observable<Boolean>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(true));
                continue;
            }
            if (fragment == null) {
                fragment = getFragment();
            }
            PublishSubject<Boolean> subject = fragment.getSubject(permission);
            if (subject == null) {
                // Not being asked already: ask for it in this request.
                subject = PublishSubject.create();
                fragment.setSubject(permission, subject);
                toAsk.add(permission);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            fragment.requestPermissions(toAsk.toArray(new String[0]));
        }
        return Observable.merge(answers).all(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean granted) {
                return granted;
            }
        }).toObservable();
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = host.fragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
