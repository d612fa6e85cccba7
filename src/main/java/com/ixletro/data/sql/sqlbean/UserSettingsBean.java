package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Per-user settings row.
 */
@Entity
public class UserSettingsBean {
    @Id(autoincrement = true)
    private Long id;

    @Generated
    public UserSettingsBean(Long id) {
        this.id = id;
    }

    @Generated
    public UserSettingsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
