/*
 * Fragment showing one kind of emoticon. The factory stores the kind in the fragment's arguments,
 * and the inflated view supplies the pager and the indicator row. onActivityCreated builds an
 * EmoticonView for that kind from whatever EmotionHelper has loaded at that moment. setEditText
 * binds the input field; if called before the EmoticonView exists, the call is kept as a pending
 * action and run at the end of onActivityCreated. The remaining lifecycle overrides only wrap the
 * superclass calls in instrumentation.
 */
package com.galmeto.emoji;

import com.talbevia.live.R;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class EmotionPickerFragment extends Fragment {


    private String emotionKind;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private EmoticonView emoticonView;
    private boolean initialized = false;
    /**
     * Holds only the most recent early setEditText call, since each call replaces it.
     */
    private Runnable pendingAction;

    /**
     * The kind goes into the arguments bundle so the fragment can read it again if it is
     * recreated.
     */
    public static EmotionPickerFragment newInstance(String kind) {
        EmotionPickerFragment fragment = new EmotionPickerFragment();
        Bundle args = new Bundle();
        args.putString("emotion_kind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment", container);
        View v = inflater.inflate(R.layout.base_emotion_viewpager, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the fragment to have been made through newInstance; otherwise there are no
        // arguments.
        emotionKind = getArguments().getString("emotion_kind");

        viewPager = (ViewPager) getView().findViewById(R.id.viewPage);
        indicatorLayout = (LinearLayout) getView().findViewById(R.id.layout_face_image);
        // Built only once per fragment instance. Faces are read from EmotionHelper now, so a
        // catalogue loaded later is not picked up here.
        if (emoticonView == null) {
            emoticonView = new EmoticonView(getContext(), EmotionHelper.getInstance().getFacesByKind(emotionKind), viewPager, indicatorLayout);
        }
        // The pending action is not cleared, so it runs again each time onActivityCreated is
        // called.
        if (pendingAction != null) {
            pendingAction.run();
        }
    }


    /**
     * Binding also calls refresh, which recounts pages and returns the pager to page 0.
     */
    public void setEditText(final EditText editText) {
        if (emoticonView != null) {
            emoticonView.setEditText(editText);
            emoticonView.refresh();
        } else {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    if (emoticonView != null) {
                        emoticonView.setEditText(editText);
                        emoticonView.refresh();
                    }
                }
            };
        }
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.galmeto.emoji.EmotionPickerFragment");
    }
}
