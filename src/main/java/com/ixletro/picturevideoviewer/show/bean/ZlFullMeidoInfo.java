/*
 * Mutable bean of one viewer media item that moves between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds items from parcels. The embedded Info, the on-screen rectangle the viewer opened from,
 * is nested as its own parcelable.
 */
package com.ixletro.picturevideoviewer.show.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletro.picturevideoviewer.show.library.Info;

/**
 * One media item of the full-screen viewer. type 1 is an image, 2 a video.
 */
public class ZlFullMeidoInfo implements Parcelable {
    /**
     * Stored as given; setType does no check against 1 or 2.
     */
    private int type;
    private String fp;
    private String urlHash;
    private String fileLocalPath;
    private String thumbnailUrl;
    private String thumbnailLocal;
    private String fileextension;
    private String bucket;
    private boolean encry;
    private boolean is_burn;
    private boolean selfSend;
    /**
     * May be null; a null Info is written and read back as null.
     */
    private Info info;

    /**
     * Empty item to fill through the setters: strings start null, flags false, type 0.
     */
    public ZlFullMeidoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only misreads everything after it.
     */
    protected ZlFullMeidoInfo(Parcel in) {
        type = in.readInt();
        fp = in.readString();
        urlHash = in.readString();
        fileLocalPath = in.readString();
        thumbnailUrl = in.readString();
        thumbnailLocal = in.readString();
        fileextension = in.readString();
        bucket = in.readString();
        // Each boolean travels as one byte, and any nonzero value reads back as true.
        encry = in.readByte() != 0;
        is_burn = in.readByte() != 0;
        selfSend = in.readByte() != 0;
        // Info's class loader is passed so the nested parcelable's class can be found when
        // unparcelling.
        info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first and is read first; the string fields follow in declaration order.
        dest.writeInt(type);
        dest.writeString(fp);
        dest.writeString(urlHash);
        dest.writeString(fileLocalPath);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbnailLocal);
        dest.writeString(fileextension);
        dest.writeString(bucket);
        // true is written as 1 and false as 0, matching the reads in the constructor.
        dest.writeByte((byte) (encry ? 1 : 0));
        dest.writeByte((byte) (is_burn ? 1 : 0));
        dest.writeByte((byte) (selfSend ? 1 : 0));
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild items and arrays of them.
     */
    public static final Creator<ZlFullMeidoInfo> CREATOR = new Creator<ZlFullMeidoInfo>() {
        @Override
        public ZlFullMeidoInfo createFromParcel(Parcel in) {
            return new ZlFullMeidoInfo(in);
        }

        @Override
        public ZlFullMeidoInfo[] newArray(int size) {
            return new ZlFullMeidoInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public void setUrlHash(String urlHash) {
        this.urlHash = urlHash;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailLocal() {
        return thumbnailLocal;
    }

    public void setThumbnailLocal(String thumbnailLocal) {
        this.thumbnailLocal = thumbnailLocal;
    }

    public String getFileextension() {
        return fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public boolean isIs_burn() {
        return is_burn;
    }

    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Lists every field except info.
        return "ZlFullMeidoInfo{type=" + type + ", fp='" + fp + "', urlHash='" + urlHash + "', fileLocalPath='" + fileLocalPath
                + "', thumbnailUrl='" + thumbnailUrl + "', thumbnailLocal='" + thumbnailLocal + "', fileextension='" + fileextension
                + "', bucket='" + bucket + "', encry=" + encry + ", is_burn=" + is_burn + ", selfSend=" + selfSend + "}";
    }
}
