package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Time of the last message shown per peer and chat type (for time headers).
 */
@Entity
public class LastChatTime {
    @Id(autoincrement = true)
    private Long id;
    private int queryId;
    private int chatType;
    private long time;

    @Generated
    public LastChatTime(Long id, int queryId, int chatType, long time) {
        this.id = id;
        this.queryId = queryId;
        this.chatType = chatType;
        this.time = time;
    }

    @Generated
    public LastChatTime() {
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

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
