/*
 * A standalone Parcelable with no base class, holding a chat type code, a string named fp, content
 * text and a status code. Its parcel layout is just these four values in the order int, String,
 * String, int. The Parcel constructor reads them in that order, so changing one side alone
 * misaligns every later read.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardBean implements Parcelable {
    private int chatType;
    private String fp;
    private String content;
    private int status;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chatType);
        dest.writeString(this.fp);
        dest.writeString(this.content);
        dest.writeInt(this.status);
    }

    public ForwardBean() {
    }

    /**
     * Protected so subclasses can chain to it; it must read the four values in exactly the order
     * writeToParcel wrote them.
     */
    protected ForwardBean(Parcel in) {
        this.chatType = in.readInt();
        this.fp = in.readString();
        this.content = in.readString();
        this.status = in.readInt();
    }

    /**
     * The platform uses CREATOR to rebuild instances from a Parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<ForwardBean> CREATOR = new Parcelable.Creator<ForwardBean>() {
        @Override
        public ForwardBean createFromParcel(Parcel source) {
            return new ForwardBean(source);
        }

        @Override
        public ForwardBean[] newArray(int size) {
            return new ForwardBean[size];
        }
    };
}
