/*
 * Describes an image message on top of ChatBaseBean: local path, width and height as floats, byte
 * size, a remote and a local thumbnail, an upload status code, a hash, an encryption flag and file
 * name parts. Parceling writes the base fields and then eleven of its own in a fixed order, and
 * the protected constructor reads them back field for field. Adding a field therefore means
 * inserting it at the same position on both sides. The setters only assign values; nothing here
 * validates a value or derives one field from another.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatImageBean extends ChatBaseBean {
    private String localPath;
    private float width;
    private float height;
    private long size;
    private String thumbnail;
    /**
     * 是否上传成功
     * // 0:正在上传,丶 1：上传成功，丶 2：上传失败  3. 正在发送
     */
    private int currentProgress;
    private String imageUrlHash;
    private boolean encry;
    private String fileName;    // 文件名 例如 1.pdf
    private String extension;    // 扩展名 例如 pdf
    private String localThumbnail; // 这是本地的一个缩略图的路径 Video4j a.mp4.min

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public String getImageUrlHash() {
        return imageUrlHash;
    }

    public void setImageUrlHash(String imageUrlHash) {
        this.imageUrlHash = imageUrlHash;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example of why the order matters: width and height are both floats written back to back.
        // If only one side swapped them, an image written as 300 x 200 would be read back as 200 x
        // 300, and nothing would report the mismatch.
        super.writeToParcel(dest, flags);
        dest.writeString(this.localPath);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeLong(this.size);
        dest.writeString(this.thumbnail);
        // The status is written between thumbnail and imageUrlHash, and the constructor reads it
        // at the same position.
        dest.writeInt(this.currentProgress);
        dest.writeString(this.imageUrlHash);
        // The boolean is encoded as the byte 1 or 0 and decoded as nonzero, matching the other
        // chat beans.
        dest.writeByte(this.encry ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileName);
        dest.writeString(this.extension);
        dest.writeString(this.localThumbnail);
    }

    public ChatImageBean() {
    }

    /**
     * Protected so that subclasses can chain to it; it must consume exactly what writeToParcel
     * produced, after super(in) has read the base fields.
     */
    protected ChatImageBean(Parcel in) {
        super(in);
        this.localPath = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.size = in.readLong();
        this.thumbnail = in.readString();
        this.currentProgress = in.readInt();
        this.imageUrlHash = in.readString();
        this.encry = in.readByte() != 0;
        this.fileName = in.readString();
        this.extension = in.readString();
        this.localThumbnail = in.readString();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<ChatImageBean> CREATOR = new Parcelable.Creator<ChatImageBean>() {
        @Override
        public ChatImageBean createFromParcel(Parcel source) {
            return new ChatImageBean(source);
        }

        @Override
        public ChatImageBean[] newArray(int size) {
            return new ChatImageBean[size];
        }
    };

    @Override
    public String toString() {
        // Builds a readable dump of this class's own fields for logs; it leaves out the base class
        // fields.
        return "ChatImageBean{" +
                "localPath='" + localPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", thumbnail='" + thumbnail + '\'' +
                ", currentProgress=" + currentProgress +
                ", imageUrlHash='" + imageUrlHash + '\'' +
                ", encry=" + encry +
                ", fileName='" + fileName + '\'' +
                ", extension='" + extension + '\'' +
                ", localThumbnail='" + localThumbnail + '\'' +
                '}';
    }
}
