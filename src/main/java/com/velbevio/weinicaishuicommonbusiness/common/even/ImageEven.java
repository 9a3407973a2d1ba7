/*
 * An image for the preview screen: its path, thumbnail, bill id and four int flags. It is
 * Parcelable, so a list of these can travel in an Intent extra.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image to show, with its recognition flags.
 */
public class ImageEven implements Parcelable {
    public String id;
    public String imagePath;
    public String imageThumbUrl;
    public String billId;
    public int hasError;
    public int hasWarn;
    public int isAbandoned;
    public int recognitionError;

    /**
     * Public and empty, so callers build an instance and set the public fields.
     */
    public ImageEven() {
    }

    /**
     * Reads the four strings and then the four ints in the same order writeToParcel writes them;
     * adding a field means changing both places in step.
     */
    private ImageEven(Parcel in) {
        id = in.readString();
        imagePath = in.readString();
        imageThumbUrl = in.readString();
        billId = in.readString();
        hasError = in.readInt();
        hasWarn = in.readInt();
        isAbandoned = in.readInt();
        recognitionError = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeString(imageThumbUrl);
        dest.writeString(billId);
        // The flags are written as ints, where ReimImageBean keeps the same flags as text.
        dest.writeInt(hasError);
        dest.writeInt(hasWarn);
        dest.writeInt(isAbandoned);
        dest.writeInt(recognitionError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEven> CREATOR = new Creator<ImageEven>() {
        @Override
        public ImageEven createFromParcel(Parcel in) {
            return new ImageEven(in);
        }

        @Override
        public ImageEven[] newArray(int size) {
            return new ImageEven[size];
        }
    };
}
