/*
 * Carries uid, token, avatar, nickname and bat_msg_num as strings, which Gson maps from those JSON
 * keys onto m-prefixed fields, plus an unannotated sortLetters. It implements Android Parcelable:
 * writeToParcel writes the six strings in a fixed order, and CREATOR calls the Parcel constructor,
 * which reads them back in that same order.
 */
package com.ixletro.joylibrary.bean.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OriginalBean implements Parcelable {

    @SerializedName("uid")
    private String mUid;
    @SerializedName("token")
    private String mToken;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("nickname")
    private String mNickname;

    @SerializedName("bat_msg_num")
    private String mBatMsgNum;

    private String sortLetters;

    /**
     * Leaves every field null. Plain callers use this one because the Parcel constructor is
     * protected.
     */
    public OriginalBean() {
    }

    public static final Creator<OriginalBean> CREATOR = new Creator<OriginalBean>() {
        @Override
        public OriginalBean createFromParcel(Parcel in) {
            return new OriginalBean(in);
        }

        @Override
        public OriginalBean[] newArray(int size) {
            return new OriginalBean[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly. Swapping two lines would, for example, load
     * the token into the avatar field with no error.
     */
    protected OriginalBean(Parcel in) {
        mUid = in.readString();
        mToken = in.readString();
        mAvatar = in.readString();
        mNickname = in.readString();
        mBatMsgNum = in.readString();
        sortLetters = in.readString();
    }


    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getmBatMsgNum() {
        return mBatMsgNum;
    }

    public void setmBatMsgNum(String mBatMsgNum) {
        this.mBatMsgNum = mBatMsgNum;
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(mToken);
        dest.writeString(mAvatar);
        dest.writeString(mNickname);
        dest.writeString(mBatMsgNum);
        dest.writeString(sortLetters);
    }

}
