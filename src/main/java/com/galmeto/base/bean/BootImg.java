package com.galmeto.base.bean;

/**
 * The splash screen's boot image.
 */
public class BootImg {
    private String image;

    public String getImage() {
        return image;
    }
}
