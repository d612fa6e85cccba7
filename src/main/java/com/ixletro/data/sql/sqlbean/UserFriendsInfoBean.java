/*
 * Each constructor copies a different subset of fields from one server or database record. Fields
 * a constructor does not set stay 0, false or null, so readers must expect gaps that depend on the
 * source. Instances pass between components as Parcelables: writeToParcel and the Parcel
 * constructor move all fourteen fields in one fixed order, and CREATOR rebuilds instances from
 * that stream. Seven fields have setters: fid, nickname, remark, avatar, isBestNum, plus and
 * bat_id.
 */
package com.ixletro.data.sql.sqlbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletro.joylibrary.utils.TimeUtils;

import batprotobuf.Modstage;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import batprotobuf.UsersMid;

/**
 * Profile of a peer as the app shows it (calls, notifications, chats). Built from the server's
 * user records and cached by UserFriendsHelper. age is display text, regain the region code.
 */
public class UserFriendsInfoBean implements Parcelable {
    private int fid;
    private String nickname;
    private String remark;
    private String avatar;
    private boolean isBestNum;
    private int plus;
    private String plusCircle;
    private int gender;
    private String age;
    private String regain;
    /**
     * Only the Parcel constructor assigns pubkey, secret and sortLetter, so instances built any
     * other way carry null in them.
     */
    private String pubkey;
    private String secret;
    private String sortLetter;
    /**
     * bat_id has a setter and is parcelled, but it has no getter here.
     */
    private String bat_id;

    public UserFriendsInfoBean() {
    }

    /**
     * The sender summary that comes with a message.
     */
    public UserFriendsInfoBean(User.Im_user_summary summary) {
        this.fid = summary.getUid();
        this.nickname = summary.getNickName();
        this.remark = summary.getRemarkByMe();
        this.avatar = summary.getAvatar();
        // Only the value 1 counts as true; 0, 2 or any other value gives false.
        this.isBestNum = summary.getIsBestNum() == 1;
    }

    public UserFriendsInfoBean(UsersMid.userCore userCore, int vip) {
        this.fid = userCore.getUid();
        this.nickname = userCore.getNickName();
        this.avatar = userCore.getAvatar();
        this.regain = userCore.getCountry();
        // The vip argument fills plus instead of the record; remark, age, gender and isBestNum
        // keep their defaults.
        this.plus = vip;
    }

    public UserFriendsInfoBean(StrangerFinder.match_history history) {
        this.fid = history.getUid();
        this.nickname = history.getNickName();
        // A numeric age of 0 becomes the text "0" here, unlike the model constructor, which leaves
        // age null when the birthday is zero.
        this.age = String.valueOf(history.getAge());
        this.avatar = history.getAvatar();
        this.isBestNum = history.getIsBestNum() == 1;
        this.plus = history.getVipGrade();
        this.gender = history.getGender();
        this.regain = history.getCountryCode();
    }

    /**
     * A model's card; its birthday (epoch seconds) becomes the age.
     */
    public UserFriendsInfoBean(Modstage.mod mod) {
        this.fid = mod.getUid();
        this.nickname = mod.getName();
        this.avatar = mod.getAvatar();
        this.gender = mod.getGender();
        this.regain = mod.getCountry();
        // TimeUtils.getAge turns a non-zero birthday into text, while a birthday of 0 leaves age
        // null.
        this.age = mod.getBirthday() != 0 ? TimeUtils.getAge(mod.getBirthday()) : null;
        this.plusCircle = mod.getAvatarFrame();
    }

    /**
     * A cached row.
     */
    public UserFriendsInfoBean(UserBean userBean) {
        // The row id must be non-null, because intValue on a null Long throws
        // NullPointerException. An id beyond int range keeps only its low 32 bits.
        this.fid = userBean.getId().intValue();
        this.nickname = userBean.getNickname();
        this.remark = userBean.getRemark();
        this.avatar = userBean.getAvatar();
        this.isBestNum = userBean.getIsBestNum();
        this.plus = userBean.getPlus();
        this.plusCircle = userBean.getPlusCircle();
        this.gender = userBean.getGender();
        this.age = userBean.getAge();
        this.regain = userBean.getRegain();
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsBestNum() {
        return isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getRegain() {
        return regain;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getSecret() {
        return secret;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, so
        // adding or moving a field means changing both.
        dest.writeInt(this.fid);
        dest.writeString(this.nickname);
        dest.writeString(this.remark);
        dest.writeString(this.avatar);
        // The boolean is written as one byte, 1 or 0.
        dest.writeByte(this.isBestNum ? (byte) 1 : (byte) 0);
        dest.writeInt(this.plus);
        dest.writeString(this.plusCircle);
        dest.writeInt(this.gender);
        dest.writeString(this.age);
        dest.writeString(this.regain);
        dest.writeString(this.pubkey);
        dest.writeString(this.secret);
        dest.writeString(this.sortLetter);
        dest.writeString(this.bat_id);
    }

    protected UserFriendsInfoBean(Parcel in) {
        this.fid = in.readInt();
        this.nickname = in.readString();
        this.remark = in.readString();
        this.avatar = in.readString();
        // Any non-zero byte reads as true.
        this.isBestNum = in.readByte() != 0;
        this.plus = in.readInt();
        this.plusCircle = in.readString();
        this.gender = in.readInt();
        this.age = in.readString();
        this.regain = in.readString();
        this.pubkey = in.readString();
        this.secret = in.readString();
        this.sortLetter = in.readString();
        this.bat_id = in.readString();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserFriendsInfoBean> CREATOR = new Parcelable.Creator<UserFriendsInfoBean>() {
        @Override
        public UserFriendsInfoBean createFromParcel(Parcel source) {
            return new UserFriendsInfoBean(source);
        }

        @Override
        public UserFriendsInfoBean[] newArray(int size) {
            return new UserFriendsInfoBean[size];
        }
    };
}
