/*
 * Parcelable gift message built on ChatBaseBean. writeToParcel writes the base fields first and
 * then content, and the Parcel constructor reads them back in that same order, so the two must
 * always change together.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gift message. After the base fields, the parcel holds only content (the gift JSON).
 */
public class ChatGiftBean extends ChatBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    public ChatGiftBean() {
    }

    /**
     * Must read the base fields through super before content, mirroring writeToParcel; any other
     * order would shift every later value.
     */
    protected ChatGiftBean(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<ChatGiftBean> CREATOR = new Parcelable.Creator<ChatGiftBean>() {
        @Override
        public ChatGiftBean createFromParcel(Parcel source) {
            return new ChatGiftBean(source);
        }

        @Override
        public ChatGiftBean[] newArray(int size) {
            return new ChatGiftBean[size];
        }
    };
}
