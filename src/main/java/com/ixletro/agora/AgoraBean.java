/*
 * Holds the call details as plain mutable fields, each read and written through its own getter and
 * setter with no checks. Values that are never set stay 0, 0.0, false or null. A caller fills an
 * instance field by field and reads it back later to rebuild the call screen. Nothing here ties
 * one field to another.
 */
package com.ixletro.agora;

/**
 * What the floating call window keeps to reopen the call screen. agoraType 0 is video, 1 is audio.
 * bestNum has both isBestNum() and getBestNum(), since Kotlin callers write both bestNum and isBestNum.
 */
public class AgoraBean {
    private int state;
    private int remote_uid;
    private int selfUid;
    private String name;
    private String avatar;
    private String roomId;
    private int userType;
    private int uid;
    /**
     * Only 0 and 1 are named above, but the setter accepts any int.
     */
    private int agoraType;
    /**
     * price is a double, so sums can carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private String country_code;
    /**
     * age is a long here, while UserFriendsInfoBean keeps age as display text, so a caller moving
     * the value between them must convert it.
     */
    private long age;
    private int gender;
    private String plusCircleAvatar;
    /**
     * This one field backs isBestNum, getBestNum and setBestNum, so the two getters always agree.
     */
    private boolean bestNum;
    private boolean goodfriend;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRemote_uid() {
        return remote_uid;
    }

    public void setRemote_uid(int remote_uid) {
        this.remote_uid = remote_uid;
    }

    public int getSelfUid() {
        return selfUid;
    }

    public void setSelfUid(int selfUid) {
        this.selfUid = selfUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAgoraType() {
        return agoraType;
    }

    public void setAgoraType(int agoraType) {
        this.agoraType = agoraType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPlusCircleAvatar() {
        return plusCircleAvatar;
    }

    public void setPlusCircleAvatar(String plusCircleAvatar) {
        this.plusCircleAvatar = plusCircleAvatar;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /**
     * Returns the same value as isBestNum, and a change made through setBestNum shows in both.
     */
    public boolean getBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public boolean isGoodfriend() {
        return goodfriend;
    }

    public void setGoodfriend(boolean goodfriend) {
        this.goodfriend = goodfriend;
    }
}
