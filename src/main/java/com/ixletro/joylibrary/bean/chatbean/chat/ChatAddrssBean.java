/*
 * A location chat message. It adds longitude, latitude, address and subtitle strings to the base
 * message and carries them through a Parcel. writeToParcel writes the base fields first and then
 * these four in a fixed order. The Parcel constructor reads them back in that same order, so the
 * two must always change together.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.text.TextUtils;

public class ChatAddrssBean extends ChatBaseBean {
    private String longitude;
    private String latitude;
    private String addr;
    private String subtitle;
    //getters&setters

    public String getLongitude() {
        // A null or empty value returns "0" instead. The field itself is left as it is, so the
        // Parcel still carries the raw value, which may be null.
        if (TextUtils.isEmpty(longitude)) {
            return "0";
        } else {
            return longitude;
        }
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        if (TextUtils.isEmpty(latitude)) {
            return "0";
        } else {
            return latitude;
        }

    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddr() {
        // Unlike the other strings here, the address has no default and may be null.
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSubtitle() {
        // A null or empty subtitle also returns "0" rather than an empty string.
        if (TextUtils.isEmpty(subtitle)) {
            return "0";
        } else {
            return subtitle;
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first, because the Parcel constructor calls super(in) before
        // reading these four.
        super.writeToParcel(dest, flags);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.addr);
        dest.writeString(this.subtitle);
    }


    public ChatAddrssBean() {
    }

    protected ChatAddrssBean(Parcel in) {
        super(in);
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.addr = in.readString();
        this.subtitle = in.readString();
    }


    /**
     * Rebuilds a location message through the protected Parcel constructor, which reads the base
     * fields and then this class's fields.
     */
    public static final Creator<ChatAddrssBean> CREATOR = new Creator<ChatAddrssBean>() {
        @Override
        public ChatAddrssBean createFromParcel(Parcel source) {
            return new ChatAddrssBean(source);
        }

        @Override
        public ChatAddrssBean[] newArray(int size) {
            return new ChatAddrssBean[size];
        }
    };
}
