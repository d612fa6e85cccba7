package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One conversation of the temp chat list; queryId is the peer.
 */
@Entity
public class TempChatListBean {
    @Id(autoincrement = true)
    private Long id;
    private int queryId;
    private String nickName;
    private String userAvatar;
    private long upTime;
    private Integer plusStep;
    private int sourceType;
    private int sendState;
    private boolean is_call;
    private long oldMessageTime;
    @Convert(converter = TempChatMessageBean.ContentConverter.class, columnType = String.class)
    private String oldMessage;
    private int status;
    private int unreadMsgCount;
    private String draftStr;
    private boolean isBestNum;
    @Transient
    private boolean adv;

    @Generated
    public TempChatListBean(Long id, int queryId, String nickName, String userAvatar, long upTime, Integer plusStep, int sourceType, int sendState, boolean is_call, long oldMessageTime, String oldMessage, int status, int unreadMsgCount, String draftStr, boolean isBestNum) {
        this.id = id;
        this.queryId = queryId;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.upTime = upTime;
        this.plusStep = plusStep;
        this.sourceType = sourceType;
        this.sendState = sendState;
        this.is_call = is_call;
        this.oldMessageTime = oldMessageTime;
        this.oldMessage = oldMessage;
        this.status = status;
        this.unreadMsgCount = unreadMsgCount;
        this.draftStr = draftStr;
        this.isBestNum = isBestNum;
    }

    @Generated
    public TempChatListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getQueryId() {
        return this.queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return this.userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public long getUpTime() {
        return this.upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public Integer getPlusStep() {
        return this.plusStep;
    }

    public void setPlusStep(Integer plusStep) {
        this.plusStep = plusStep;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSendState() {
        return this.sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean getIs_call() {
        return this.is_call;
    }

    public void setIs_call(boolean is_call) {
        this.is_call = is_call;
    }

    public long getOldMessageTime() {
        return this.oldMessageTime;
    }

    public void setOldMessageTime(long oldMessageTime) {
        this.oldMessageTime = oldMessageTime;
    }

    public String getOldMessage() {
        return this.oldMessage;
    }

    public void setOldMessage(String oldMessage) {
        this.oldMessage = oldMessage;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnreadMsgCount() {
        return this.unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getDraftStr() {
        return this.draftStr;
    }

    public void setDraftStr(String draftStr) {
        this.draftStr = draftStr;
    }

    public boolean getIsBestNum() {
        return this.isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    /**
     * An advert row of the list; never stored.
     */
    public boolean isAdv() {
        return this.adv;
    }
}
