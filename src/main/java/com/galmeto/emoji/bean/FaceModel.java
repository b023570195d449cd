package com.galmeto.emoji.bean;

/**
 * One face of faceconfig_mr: its name as typed in text ("[微笑]"), its image file ("f001.png", a raw
 * resource of the same name less the extension) and its alias.
 */
public class FaceModel {
    private String name;
    private String file;
    private String mrf;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMrf(String mrf) {
        this.mrf = mrf;
    }
}
