/*
 * Describes a voice message on top of ChatBaseBean: local path, an int duration field, a hash, an
 * encryption flag, file name parts and a progress pair (progress and totol). writeToParcel appends
 * these eight values after the base fields, and the protected constructor reads them back in the
 * same order. describeContents is not overridden here, so the inherited one applies.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatVoiceBean extends ChatBaseBean {

    private String localPath;
    private int voicetime;
    private String voiceUrlHash;
    private boolean encry;
    private String fileName;    // 文件名 例如 1.pdf
    private String extension;    // 扩展名 例如 pdf

    //  进度条
    private int progress;
    private int totol;

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(int voicetime) {
        this.voicetime = voicetime;
    }

    public String getVoiceUrlHash() {
        return voiceUrlHash;
    }

    public void setVoiceUrlHash(String voiceUrlHash) {
        this.voiceUrlHash = voiceUrlHash;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotol() {
        return totol;
    }

    public void setTotol(int totol) {
        this.totol = totol;
    }

    public ChatVoiceBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields first, then localPath through totol; the constructor below follows this
        // exact sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.localPath);
        dest.writeInt(this.voicetime);
        dest.writeString(this.voiceUrlHash);
        // The boolean is encoded as the byte 1 or 0 and decoded as nonzero.
        dest.writeByte(this.encry ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileName);
        dest.writeString(this.extension);
        // The progress pair is written last, as two ints; reading them swapped would silently
        // exchange the values, for example 30 of 100 becoming 100 of 30.
        dest.writeInt(this.progress);
        dest.writeInt(this.totol);
    }

    /**
     * Reads the sequence written above, after super(in) has consumed the base fields.
     */
    protected ChatVoiceBean(Parcel in) {
        super(in);
        this.localPath = in.readString();
        this.voicetime = in.readInt();
        this.voiceUrlHash = in.readString();
        this.encry = in.readByte() != 0;
        this.fileName = in.readString();
        this.extension = in.readString();
        this.progress = in.readInt();
        this.totol = in.readInt();
    }

    /**
     * The platform uses CREATOR to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ChatVoiceBean> CREATOR = new Parcelable.Creator<ChatVoiceBean>() {
        @Override
        public ChatVoiceBean createFromParcel(Parcel source) {
            return new ChatVoiceBean(source);
        }

        @Override
        public ChatVoiceBean[] newArray(int size) {
            return new ChatVoiceBean[size];
        }
    };

    @Override
    public String toString() {
        return "ChatVoiceBean{" +
                "localPath='" + localPath + '\'' +
                ", voicetime=" + voicetime +
                ", voiceUrlHash='" + voiceUrlHash + '\'' +
                ", encry=" + encry +
                ", fileName='" + fileName + '\'' +
                ", extension='" + extension + '\'' +
                ", progress=" + progress +
                ", totol=" + totol +
                '}';
    }
}
