package com.ixletro.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached profile of a peer; id is the peer uid.
 */
@Entity
public class UserBean {
    @Id(autoincrement = true)
    private Long id;
    private String nickname;
    private String remark;
    private String avatar;
    private boolean isBestNum;
    private int plus;
    private String plusCircle;
    private int gender;
    private String age;
    private String regain;

    @Generated
    public UserBean(Long id, String nickname, String remark, String avatar, boolean isBestNum, int plus, String plusCircle, int gender, String age, String regain) {
        this.id = id;
        this.nickname = nickname;
        this.remark = remark;
        this.avatar = avatar;
        this.isBestNum = isBestNum;
        this.plus = plus;
        this.plusCircle = plusCircle;
        this.gender = gender;
        this.age = age;
        this.regain = regain;
    }

    @Generated
    public UserBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsBestNum() {
        return this.isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public int getPlus() {
        return this.plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public String getPlusCircle() {
        return this.plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRegain() {
        return this.regain;
    }

    public void setRegain(String regain) {
        this.regain = regain;
    }

}
