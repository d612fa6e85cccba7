/*
 * Quoted-message holder that can travel both as a Parcelable and through Java serialization. It
 * has no setters, so its fields are filled only by the Parcel constructor or by deserialization.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The quoted message of a reply: sender name, time (ms) and text.
 */
public class ChatReplyBean implements Parcelable, Serializable {
    private String name;
    private long time;
    private String content;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, time, content must match the reads in the Parcel constructor; time goes
        // out as a long, so it must come back with readLong.
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeString(this.content);
    }

    public ChatReplyBean() {
    }

    /**
     * Reads in the exact order writeToParcel wrote; a name or content written as null comes back
     * as null.
     */
    protected ChatReplyBean(Parcel in) {
        this.name = in.readString();
        this.time = in.readLong();
        this.content = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild replies, for example inside an Intent.
     */
    public static final Parcelable.Creator<ChatReplyBean> CREATOR = new Parcelable.Creator<ChatReplyBean>() {
        @Override
        public ChatReplyBean createFromParcel(Parcel source) {
            return new ChatReplyBean(source);
        }

        @Override
        public ChatReplyBean[] newArray(int size) {
            return new ChatReplyBean[size];
        }
    };
}
