/*
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAParser (JitPack only, not on
 * Maven Central). Nothing is read or decoded: every asset name or URL completes with a blank
 * SVGAVideoEntity (see there), asynchronously on the main looper.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(name, callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        complete(url.toString(), callback);
    }

    private void complete(final String source, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(new SVGAVideoEntity(source));
                }
            }
        });
    }
}
