/*
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAVideoEntity (JitPack only, not
 * on Maven Central): a parsed animation. The stand-in parser decodes nothing; every entity is a
 * blank clip of FRAMES frames at FPS frames a second (one second).
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    static final int FPS = 20;
    static final int FRAMES = 20;

    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return FRAMES;
    }

    /** The asset name or URL the entity was parsed from. */
    String getSource() {
        return source;
    }
}
