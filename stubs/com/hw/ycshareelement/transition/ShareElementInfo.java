/*
 * Stand-in for YcShareElement's com.hw.ycshareelement.transition.ShareElementInfo (JitPack only,
 * not on Maven Central): one shared element, its view and a Parcelable payload. The view's
 * transition name and the payload travel through a Parcel; the view itself does not.
 */
package com.hw.ycshareelement.transition;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShareElementInfo<T extends Parcelable> implements Parcelable {

    private transient View view;
    private String transitionName;
    private T data;

    public ShareElementInfo(View shareElement, T data) {
        this.view = shareElement;
        this.transitionName = shareElement != null ? ViewCompat.getTransitionName(shareElement) : null;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    protected ShareElementInfo(Parcel in) {
        transitionName = in.readString();
        data = (T) in.readParcelable(getClass().getClassLoader());
    }

    public View getView() {
        return view;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transitionName);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<ShareElementInfo> CREATOR = new Creator<ShareElementInfo>() {
        @Override
        public ShareElementInfo createFromParcel(Parcel in) {
            return new ShareElementInfo(in);
        }

        @Override
        public ShareElementInfo[] newArray(int size) {
            return new ShareElementInfo[size];
        }
    };
}
