/*
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGADynamicEntity (JitPack only, not
 * on Maven Central): the images and texts that replace an animation's named slots. They are kept
 * by key; the stand-in renderer draws none of them.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImages = new HashMap<>();
    final Map<String, String> dynamicImageUrls = new HashMap<>();
    final Map<String, String> dynamicTexts = new HashMap<>();
    final Map<String, TextPaint> dynamicTextPaints = new HashMap<>();
    final Map<String, StaticLayout> dynamicLayoutTexts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrls.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicLayoutTexts.put(forKey, layoutText);
    }
}
