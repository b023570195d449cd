/*
 * Decodes SVGA files from the app's assets and plays them in svgaImageView; the SVGACallback
 * handed to startSvga decides how playback ends. On the queue path, each JSON payload's msg value
 * picks an asset under svga/, and its nickName becomes the text of the animation's "word" layer.
 * queueCallback then removes the head and starts the next payload. On the single-play path, the
 * caller supplies both the asset name and the dynamic entity, and finishCallback stops the
 * animation and takes the fragment out of its FragmentManager. onDestroyView stops playback and
 * empties the queue.
 */
package com.galmeto.live.room;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galmeto.base.BaseFragment;
import com.galmeto.live.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵族进入特效
 */
@NBSInstrumented
public class NobleEnterAniFragment extends BaseFragment {

    /**
     * Plays entrance animations, either once through playWithEntity (which removes the fragment
     * afterwards) or one after another from messageQueue.
     */
    SVGAImageView svgaImageView;

    /**
     * The head is the payload being played and the entries behind it wait. Only enqueue adds; only
     * queueCallback, the JSON error path, clearQueue and onDestroyView remove.
     */
    private ArrayList<String> messageQueue = new ArrayList<>();
    private SVGACallback finishCallback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onStep(int i, double v) {
        }

        // Runs at the animation's loop end, so the one-shot animation ends after its first pass;
        // startSvga's onError also calls it.
        @Override
        public void onRepeat() {
            svgaImageView.stopAnimation();
            removeSelf();
        }
    };

    private SVGACallback queueCallback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onRepeat() {
            svgaImageView.stopAnimation();
            // Drops the finished head and plays the next payload. The fragment stays for the
            // entrances still to come (the room keeps enqueueing into it).
            if (messageQueue.size() > 0) {
                messageQueue.remove(0);
                playNextFromQueue();
            }
        }
    };

    @Override
    protected void observeLiveData() {

    }


    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_svga;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void initView(View view) {
        svgaImageView = view.findViewById(R.id.svgaPlayer);

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
    }

    public void playWithEntity(String assertName, SVGADynamicEntity dynamicEntity) {
        startSvga(assertName, dynamicEntity, finishCallback);
    }

    public void enqueue(String payload) {
        messageQueue.add(payload);
        // Playback starts only when this add made the queue non-empty; otherwise the entry waits
        // for queueCallback. For example, enqueue A plays A; enqueue B waits at index 1; A's loop
        // end removes A and plays B; B's loop end removes B and leaves nothing to play.
        if (messageQueue.size() == 1) {
            playNextFromQueue();
        }
    }

    public void clearQueue() {
        // Drops the head and all pending entries, but does not stop an animation already running.
        if (messageQueue != null)
            messageQueue.clear();
    }

    private void playNextFromQueue() {
        try {
            // Does nothing on an empty queue, which is how the chain of callbacks ends.
            if (messageQueue.size() > 0 && messageQueue.get(0) != null) {
                // Each payload is a JSON string, and missing keys do not throw. A malformed
                // payload is logged and skipped.
                JSONObject o = NBSJSONObjectInstrumentation.init(messageQueue.get(0));
                String msgType = o.optString("msg");
                String nickName = o.optString("nickName");
                String assertName = "";
                // A msg value with no case here leaves assertName empty but is still passed to
                // startSvga.
                switch (msgType) {
                    case "8":
                        assertName = "svga/advance_junwang.svga";
                        break;
                    case "7":
                        assertName = "svga/advance_gongjue.svga";
                        //国公
                        break;
                    case "6":
                        assertName = "svga/advance_houjue.svga";
                        //侯爵
                        break;
                    case "5":
                        assertName = "svga/advance_bojue.svga";
                        //伯爵
                        break;
                    case "4":
                        assertName = "svga/advance_zijue.svga";
                        //子爵
                        break;
                    case "3":
                        assertName = "svga/advance_nanjue.svga";
                        //男爵
                        break;
                    case "1":
                        assertName = "svga/advance_qishi.svga";
                        //骑士
                        break;
                }
                startSvga(assertName, createNameEntity(nickName), queueCallback);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            // The bad head is removed before recursing, so each malformed payload is tried once.
            // The recursion stops when the queue runs out or a payload parses.
            messageQueue.remove(0);
            playNextFromQueue();
        }
    }

    private void startSvga(String assertName, SVGADynamicEntity dynamicEntity, SVGACallback callback) {
        // The drawable is set only from onComplete; a failed decode ends playback through the callback.
        SVGAParser svgaParser = new SVGAParser(getContext());
        try {
            svgaParser.decodeFromAssets(assertName, new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    // On the queue path this advances to the next payload; with finishCallback it
                    // removes the fragment.
                    callback.onRepeat();
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                    svgaImageView.setCallback(callback);
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }

    /**
     * Binds "<nickName> 来了" in white at text size 20 to the animation layer keyed "word".
     */
    private SVGADynamicEntity createNameEntity(String nickName) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);
        dynamicEntity.setDynamicText(nickName + " 来了", textPaint, "word");
        return dynamicEntity;
    }

    private SVGADynamicEntity createBannerEntity() {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

        String text = "Pony 卡上大多数";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        dynamicEntity.setDynamicText(new StaticLayout(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false), "banner");

        dynamicEntity.setDynamicImage("http://img4.imgtn.bdimg.com/it/u=1193418232,3244632658&fm=27&gp=0.jpg", "99");

        TextPaint textPaint1 = new TextPaint();
        textPaint1.setColor(Color.WHITE);
        textPaint1.setTextSize(28);
        dynamicEntity.setDynamicImage(loadAssetBitmap("adas.png"), "title");

        return dynamicEntity;
    }

    /**
     * Returns null when the asset cannot be opened; the error is only printed.
     */
    private Bitmap loadAssetBitmap(String str) {
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(str);
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
            is.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }

    private void removeSelf() {
        // When the fragment is not attached, getFragmentManager returns null and nothing is
        // removed.
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing true also clears the shown frames. Emptying the queue means a view created later
        // starts with no leftover entries, and the next enqueue plays at once.
        svgaImageView.stopAnimation(true);
        if (messageQueue != null)
            messageQueue.clear();
    }
}
