/*
 * Pairs a thumbnail string with a high-quality string and carries them across Android Parcel
 * boundaries. writeToParcel writes thumbnail then highQuality, and the Parcel constructor reads
 * them back in that order.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgWatchWrap implements Parcelable {

    public ImgWatchWrap(String thumbnail, String highQuality) {
        this.thumbnail = thumbnail;
        this.highQuality=highQuality;
    }

    /**
     * Leaves both strings null; writeString and readString carry null through unchanged.
     */
    public ImgWatchWrap(){}

    private String thumbnail;

    private String highQuality;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHighQuality() {
        return highQuality;
    }

    public void setHighQuality(String highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Must read in writeToParcel's order. Because both fields are strings, swapping the reads
     * would raise no error but would silently exchange thumbnail and highQuality.
     */
    protected ImgWatchWrap(Parcel in) {
        thumbnail = in.readString();
        highQuality = in.readString();
    }

    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel in) {
            return new ImgWatchWrap(in);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(highQuality);
    }
}
