/*
 * Describes a video message on top of ChatBaseBean: remote and local thumbnails, the local video
 * path, byte size, float width and height, an int duration field, a hash, an upload status code,
 * an encryption flag and file name parts. writeToParcel emits the base fields and then twelve of
 * its own, and the protected constructor reads the same sequence back. Every field added must take
 * the same slot on both sides. The getters and setters only store and return values.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatVideoBean extends ChatBaseBean {
    private String localVideoThumbnail;
    private String videoThumbnail;
    private String videoLocalpath;
    private long size;
    private float width;
    private float height;
    private int videotime;
    private String videoUrlHash;
    /**
     * 是否上传成功
     * // 0:正在上传,丶 1：上传成功，丶 2：上传失败 3. 正在发送
     */
    private int currentProgress;
    private boolean encry;
    private String fileName;    // 文件名 例如 1.pdf
    private String extension;    // 扩展名 例如 pdf

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoLocalpath() {
        return videoLocalpath;
    }

    public void setVideoLocalpath(String videoLocalpath) {
        this.videoLocalpath = videoLocalpath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getVideoUrlHash() {
        return videoUrlHash;
    }

    public void setVideoUrlHash(String videoUrlHash) {
        this.videoUrlHash = videoUrlHash;
    }

    /**
     * The public no-arg constructor is for building a bean through setters; it leaves every field
     * at its default (null, 0 or false).
     */
    public ChatVideoBean() {
    }

    public String getLocalVideoThumbnail() {
        return localVideoThumbnail;
    }

    public void setLocalVideoThumbnail(String localVideoThumbnail) {
        this.localVideoThumbnail = localVideoThumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first because the Parcel constructor reads them via super(in)
        // before its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.localVideoThumbnail);
        dest.writeString(this.videoThumbnail);
        dest.writeString(this.videoLocalpath);
        dest.writeLong(this.size);
        // Example of a silent misread: width and height are adjacent floats. Swapping them on one
        // side only would turn a 1280 x 720 video into 720 x 1280 on the other, with no error
        // raised.
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeInt(this.videotime);
        dest.writeString(this.videoUrlHash);
        // currentProgress sits after videoUrlHash and before the encryption byte; the constructor
        // reads it at that same point.
        dest.writeInt(this.currentProgress);
        // The boolean is written as the byte 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.encry ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileName);
        dest.writeString(this.extension);
    }

    /**
     * Reads String, String, String, long, float, float, int, String, int, byte, String, String,
     * matching writeToParcel; a null String comes back null.
     */
    protected ChatVideoBean(Parcel in) {
        super(in);
        this.localVideoThumbnail = in.readString();
        this.videoThumbnail = in.readString();
        this.videoLocalpath = in.readString();
        this.size = in.readLong();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.videotime = in.readInt();
        this.videoUrlHash = in.readString();
        this.currentProgress = in.readInt();
        this.encry = in.readByte() != 0;
        this.fileName = in.readString();
        this.extension = in.readString();
    }

    /**
     * The platform uses CREATOR to rebuild instances from a Parcel; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<ChatVideoBean> CREATOR = new Parcelable.Creator<ChatVideoBean>() {
        @Override
        public ChatVideoBean createFromParcel(Parcel source) {
            return new ChatVideoBean(source);
        }

        @Override
        public ChatVideoBean[] newArray(int size) {
            return new ChatVideoBean[size];
        }
    };

    @Override
    public String toString() {
        // Formats fields for logging only; parceling does not use it.
        return "ChatVideoBean{" +
                "localVideoThumbnail='" + localVideoThumbnail + '\'' +
                ", videoLocalpath='" + videoLocalpath + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", videotime=" + videotime +
                ", videoUrlHash='" + videoUrlHash + '\'' +
                ", currentProgress=" + currentProgress +
                ", encry=" + encry +
                ", fileName='" + fileName + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
