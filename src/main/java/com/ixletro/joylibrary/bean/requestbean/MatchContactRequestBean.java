/*
 * Carries one bookName and phone string pair for JSON mapping with Gson.
 */
package com.ixletro.joylibrary.bean.requestbean;

import com.google.gson.annotations.SerializedName;

public class MatchContactRequestBean {
    /**
     * The annotations fix the JSON keys, so renaming the fields keeps the wire format.
     */
    @SerializedName("bookName")
    private String bookName;

    @SerializedName("phone")
    private String phone;

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBookName() {
        return bookName;
    }

    public String getPhone() {
        return phone;
    }
}
