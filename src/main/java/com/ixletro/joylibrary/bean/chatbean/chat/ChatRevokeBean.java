/*
 * Carries a single text value, msg, for a revoke message on top of ChatBaseBean. writeToParcel
 * appends it after the base fields, and the Parcel constructor reads it right after super(in), so
 * the base data must stay first on both sides. CREATOR rebuilds instances; a null msg round-trips
 * as null.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRevokeBean extends ChatBaseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.msg);
    }

    public ChatRevokeBean() {
    }

    protected ChatRevokeBean(Parcel in) {
        super(in);
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ChatRevokeBean> CREATOR = new Parcelable.Creator<ChatRevokeBean>() {
        @Override
        public ChatRevokeBean createFromParcel(Parcel source) {
            return new ChatRevokeBean(source);
        }

        @Override
        public ChatRevokeBean[] newArray(int size) {
            return new ChatRevokeBean[size];
        }
    };
}
