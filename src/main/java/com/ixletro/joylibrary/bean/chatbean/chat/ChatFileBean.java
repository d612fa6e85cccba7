/*
 * Holds a file message's metadata (size, local path, an encryption flag, a hash string, name and
 * extension) on top of the fields of ChatBaseBean, and moves it through Android Parcels.
 * writeToParcel lets the base class write first and then appends this class's six fields. The
 * Parcel constructor reads them back in the same order, so the two must always be edited together.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Also Serializable, which is a separate path from the Parcel code below: Java serialization works
 * from the declared fields, not from writeToParcel.
 */
public class ChatFileBean extends ChatBaseBean implements Serializable {
    private long fileSize;
    private String filePath;
    private boolean encry;
    private String fileUrlHash;
    private String fileName;    // 文件名 例如 1.pdf
    private String extension;    // 扩展名 例如 pdf



    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public String getFileUrlHash() {
        return fileUrlHash;
    }

    public void setFileUrlHash(String fileUrlHash) {
        this.fileUrlHash = fileUrlHash;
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
        // Base fields go first because the Parcel constructor calls super(in) before reading its
        // own fields; changing the order on one side only shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.fileSize);
        dest.writeString(this.filePath);
        // The boolean travels as a byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        dest.writeByte(this.encry ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileUrlHash);
        dest.writeString(this.fileName);
        dest.writeString(this.extension);
    }

    public ChatFileBean() {
    }

    /**
     * Mirrors writeToParcel exactly: long, String, byte, then three Strings; a String written as
     * null is read back as null.
     */
    protected ChatFileBean(Parcel in) {
        super(in);
        this.fileSize = in.readLong();
        this.filePath = in.readString();
        this.encry = in.readByte() != 0;
        this.fileUrlHash = in.readString();
        this.fileName = in.readString();
        this.extension = in.readString();
    }

    public static final Parcelable.Creator<ChatFileBean> CREATOR = new Parcelable.Creator<ChatFileBean>() {
        @Override
        public ChatFileBean createFromParcel(Parcel source) {
            return new ChatFileBean(source);
        }

        @Override
        public ChatFileBean[] newArray(int size) {
            return new ChatFileBean[size];
        }
    };

    @Override
    public String toString() {
        return "ChatFileBean{" +
                "fileSize=" + fileSize +
                ", filePath='" + filePath + '\'' +
                ", encry=" + encry +
                ", fileUrlHash='" + fileUrlHash + '\'' +
                ", fileName='" + fileName + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
