package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Remaining-offline bookkeeping row.
 */
@Entity
public class TempChatRemainOffline {
    @Id(autoincrement = true)
    private Long id;

    @Generated
    public TempChatRemainOffline(Long id) {
        this.id = id;
    }

    @Generated
    public TempChatRemainOffline() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
