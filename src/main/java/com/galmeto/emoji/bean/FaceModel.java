package com.galmeto.emoji.bean;

/**
 * One face of the emoji config: its picture file, its text name ("[微笑]") and its short code.
 */
public class FaceModel {
    private String file;
    private String name;
    private String mrf;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMrf() {
        return mrf;
    }

    public void setMrf(String mrf) {
        this.mrf = mrf;
    }
}
