/*
 * A Parcelable that carries no data: writeToParcel writes nothing and the private parcel
 * constructor reads nothing, so CREATOR restores each item as a new empty instance.
 */
package com.mivorio.dev678369.app817675;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }

    private AudioItem(Parcel in) {
    }
}
