/*
 * Share-element transition info whose extra payload is a LiveModel. Both the Parcel constructor
 * and writeToParcel just delegate to ShareElementInfo, so this subclass adds no parcelled state;
 * its CREATOR exists so unparcelling rebuilds this subclass type.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.hw.ycshareelement.transition.ShareElementInfo;

public class ShareContentInfo extends ShareElementInfo<LiveModel> {
    public ShareContentInfo(@NonNull View shareElement, @Nullable LiveModel extra) {
        super(shareElement, extra);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable; both methods only create instances of this subclass.
     */
    public static final Parcelable.Creator<ShareContentInfo> CREATOR = new Parcelable.Creator<ShareContentInfo>() {
        @Override
        public ShareContentInfo createFromParcel(Parcel in) {
            return new ShareContentInfo(in);
        }

        @Override
        public ShareContentInfo[] newArray(int size) {
            return new ShareContentInfo[size];
        }
    };

    protected ShareContentInfo(Parcel in) {
        super(in);
    }
}
