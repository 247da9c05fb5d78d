/*
 * Holds one image folder as a display name plus the absolute paths of its images, and can be
 * passed through a Parcel. writeToParcel writes the name and then the path list. The Parcel
 * constructor reads them back in that same order, so both must change together.
 */
package com.sysavik.speed.network.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹: 名称和其中图片的路径
 */
public class FileTraversal implements Parcelable {
    public String filename;
    /**
     * Created with the object so the Parcel constructor has a list to read into.
     */
    public List<String> filecontent = new ArrayList<String>();

    public FileTraversal() {
    }

    protected FileTraversal(Parcel in) {
        filename = in.readString();
        in.readStringList(filecontent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel in) {
            return new FileTraversal(in);
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
