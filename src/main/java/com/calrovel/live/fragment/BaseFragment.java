package com.calrovel.live.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The base of this generation's fragments: answers that arrive on other threads are posted to the
 * handler as messages and taken on the main thread by doHandler; clicks go to onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the view is gone is dropped.
            if (getView() != null) {
                doHandler(msg);
            }
        }
    };

    /** Takes one message of the handler, on the main thread. */
    public void doHandler(Message message) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
