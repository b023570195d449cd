/*
 * Stand-in for rxpermissions 0.x (com.tbruyelle.rxpermissions2), not served: the headless fragment
 * that asks the framework for permissions and hands each answer to the subject waiting for it.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /** Permissions asked for and not answered yet, with who waits for the answer. */
    private final Map<String, PublishSubject<Boolean>> subjects = new HashMap<>();

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestPermissions(@NonNull String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    PublishSubject<Boolean> getSubject(String permission) {
        return subjects.get(permission);
    }

    void setSubject(String permission, PublishSubject<Boolean> subject) {
        subjects.put(permission, subject);
    }

    /**
     * Each answered permission goes to its subject. An empty answer (the request was interrupted)
     * counts as a denial of everything still waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        if (permissions.length == 0) {
            List<String> waiting = new ArrayList<>(subjects.keySet());
            for (String permission : waiting) {
                answer(permission, false);
            }
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            answer(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void answer(String permission, boolean granted) {
        PublishSubject<Boolean> subject = subjects.remove(permission);
        if (subject != null) {
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
