/*
 * Mutable parameter bag for one outgoing request: a caller creates it, sets only the fields its
 * request type needs, and passes it on. Unset fields keep Java defaults (0, null, false), so a
 * reader cannot tell an unset int from a real 0. There is no validation, copying or equality
 * logic, and arrays and lists are stored and returned as the same references.
 */
package com.ixletro.joylibrary.bean.nio;

import java.util.List;

/**
 * Parameters of an outgoing TCP request; each request uses the fields it needs
 * (NettyMsgUtils reads them back when it encodes the request).
 */
public class SrpBean {
    private int uid;
    private int fid;
    private int with_id;
    private int with_type;
    private int roomType;
    private int agora_type;
    private int gid;
    /**
     * Plain ints; nothing here keeps seq at or below endSeq, so any ordering between them is up to
     * the caller.
     */
    private int seq;
    private int endSeq;
    private int batId;
    private int remain_unread_count;
    /**
     * Held as a long so values past the int range fit; it is 0 when unset.
     */
    private long offset_id;
    private long msgid;
    private String fp;
    private String greet;
    private String remark;
    /**
     * Strings default to null rather than empty, so readers must handle null when a request did
     * not set them.
     */
    private String reqId;
    private String code;
    private String avater;
    private String userName;
    private String pubkey;
    private String languageType;
    /**
     * Byte arrays are kept by reference: setSdp and setIce store the caller's own array, so later
     * writes to it show through the getters.
     */
    private byte[] sdp;
    private byte[] ice;
    private byte[] a;
    private byte[] m1;
    /**
     * Untyped extra payload; a reader must cast it to the type the writer stored, and a wrong cast
     * throws ClassCastException at that point.
     */
    private Object object;
    /**
     * Holds the caller's own list instance, not a copy; null stays null.
     */
    private List<String> stringList;
    /**
     * Both flags start false, so a request that needs true must set it explicitly.
     */
    private boolean active;
    private boolean agree;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getWith_id() {
        return with_id;
    }

    public void setWith_id(int with_id) {
        this.with_id = with_id;
    }

    public int getWith_type() {
        return with_type;
    }

    public void setWith_type(int with_type) {
        this.with_type = with_type;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getAgora_type() {
        return agora_type;
    }

    public void setAgora_type(int agora_type) {
        this.agora_type = agora_type;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getEndSeq() {
        return endSeq;
    }

    public void setEndSeq(int endSeq) {
        this.endSeq = endSeq;
    }

    public int getBatId() {
        return batId;
    }

    public void setBatId(int batId) {
        this.batId = batId;
    }

    public int getRemain_unread_count() {
        return remain_unread_count;
    }

    public void setRemain_unread_count(int remain_unread_count) {
        this.remain_unread_count = remain_unread_count;
    }

    public long getOffset_id() {
        return offset_id;
    }

    public void setOffset_id(long offset_id) {
        this.offset_id = offset_id;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getGreet() {
        return greet;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPubkey() {
        return pubkey;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public byte[] getSdp() {
        return sdp;
    }

    /**
     * Assigns the given array itself; passing null clears it.
     */
    public void setSdp(byte[] sdp) {
        this.sdp = sdp;
    }

    public byte[] getIce() {
        return ice;
    }

    public void setIce(byte[] ice) {
        this.ice = ice;
    }

    public byte[] getA() {
        return a;
    }

    public byte[] getM1() {
        return m1;
    }

    /**
     * Returns the stored reference as Object, or null if setObject was never called.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<String> getStringList() {
        return stringList;
    }

    /**
     * Stores the reference, so later adds or removes on that list show through getStringList.
     */
    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
