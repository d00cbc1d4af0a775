/*
 * A parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing back, so a
 * round trip through a Parcel yields a fresh empty item.
 */
package com.mivorio.dev230101.app312265;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item handed on by the audio service's broadcasts. Nothing in this app plays audio, so
 * it carries no fields.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
