package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One piece of a split file transfer, keyed by user, piece hash, whole-file hash and request type.
 * data stays null until the piece has been fetched.
 */
@Entity
public class UserSplitFileBean {
    @Id(autoincrement = true)
    private Long id;
    private int uid;
    private String mPerHash;
    private String mLoadHash;
    private int requestType;
    private int index;
    private int total;
    private byte[] data;
    private String fileextension;
    private String fp;
    private boolean encry;
    private int chatType;

    @Generated
    public UserSplitFileBean(Long id, int uid, String mPerHash, String mLoadHash, int requestType, int index, int total, byte[] data, String fileextension, String fp, boolean encry, int chatType) {
        this.id = id;
        this.uid = uid;
        this.mPerHash = mPerHash;
        this.mLoadHash = mLoadHash;
        this.requestType = requestType;
        this.index = index;
        this.total = total;
        this.data = data;
        this.fileextension = fileextension;
        this.fp = fp;
        this.encry = encry;
        this.chatType = chatType;
    }

    @Generated
    public UserSplitFileBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMPerHash() {
        return this.mPerHash;
    }

    public void setMPerHash(String mPerHash) {
        this.mPerHash = mPerHash;
    }

    public String getMLoadHash() {
        return this.mLoadHash;
    }

    public void setMLoadHash(String mLoadHash) {
        this.mLoadHash = mLoadHash;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFileextension() {
        return this.fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getFp() {
        return this.fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public boolean getEncry() {
        return this.encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

}
