/*
 * A business-card chat message. It adds a card name, a message id, an image path and an int
 * Bcarduid to the base message. It parcels them after the base fields, in the order the Parcel
 * constructor reads them back.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.text.TextUtils;

public class ChatBcardBean extends ChatBaseBean {

    private String businessCardName;
    private String BatMsgId;
    private String businessCardImgPath;

    private int Bcarduid;


    public int getBcarduid() {
        return Bcarduid;
    }

    public void setBcarduid(int bcarduid) {
        Bcarduid = bcarduid;
    }

    //getters&setters
    public String getBusinessCardName() {
        // A null or empty name returns "default". The stored field is unchanged.
        if (TextUtils.isEmpty(businessCardName)) {
            return "default";
        } else {
            return businessCardName;
        }
    }

    public void setBusinessCardName(String businessCardName) {
        this.businessCardName = businessCardName;
    }

    public String getBatMsgId() {
        // A null or empty id returns "0".
        if (TextUtils.isEmpty(BatMsgId)) {
            return "0";
        } else {
            return BatMsgId;
        }
    }

    public void setBatMsgId(String batMsgId) {
        BatMsgId = batMsgId;
    }

    public String getBusinessCardImgPath() {
        // A null or empty path returns "1". Like the other getters, this default is not written
        // back, so the parcel keeps the raw value.
        if (TextUtils.isEmpty(businessCardImgPath)) {
            return "1";
        } else {
            return businessCardImgPath;
        }
    }

    public void setBusinessCardImgPath(String businessCardImgPath) {
        this.businessCardImgPath = businessCardImgPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then this class's fields in the exact order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.businessCardName);
        dest.writeString(this.BatMsgId);
        dest.writeString(this.businessCardImgPath);
        dest.writeInt(this.Bcarduid);
    }


    public ChatBcardBean() {
    }

    protected ChatBcardBean(Parcel in) {
        super(in);
        this.businessCardName = in.readString();
        this.BatMsgId = in.readString();
        this.businessCardImgPath = in.readString();
        this.Bcarduid = in.readInt();
    }

    /**
     * Rebuilds a card message through the protected Parcel constructor, which reads the base
     * fields before the card fields.
     */
    public static final Creator<ChatBcardBean> CREATOR = new Creator<ChatBcardBean>() {
        @Override
        public ChatBcardBean createFromParcel(Parcel source) {
            return new ChatBcardBean(source);
        }

        @Override
        public ChatBcardBean[] newArray(int size) {
            return new ChatBcardBean[size];
        }
    };

}
