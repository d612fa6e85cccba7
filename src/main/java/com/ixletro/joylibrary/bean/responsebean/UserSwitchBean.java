/*
 * Read-only block of ten boolean switches. Any switch missing from the reply stays false.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * Privacy and notification switches returned at login.
 */
public class UserSwitchBean {
    private boolean add_by_phone;
    private boolean add_by_email;
    private boolean add_by_bat;
    private boolean add_by_pin;
    private boolean phone_status;
    private boolean only_me_can_add;
    private boolean show_push_msg;
    private boolean show_group_push_msg;
    private boolean show_exact_group_msg;
    private boolean show_exact_msg;

    /**
     * The boolean getters use the "get" prefix, not "is", so bean tools that expect isX for a
     * boolean will not match these names.
     */
    public boolean getAdd_by_phone() {
        return add_by_phone;
    }

    public boolean getAdd_by_email() {
        return add_by_email;
    }

    public boolean getAdd_by_bat() {
        return add_by_bat;
    }

    public boolean getAdd_by_pin() {
        return add_by_pin;
    }

    public boolean getPhone_status() {
        return phone_status;
    }

    public boolean getOnly_me_can_add() {
        return only_me_can_add;
    }

    public boolean getShow_push_msg() {
        return show_push_msg;
    }

    public boolean getShow_group_push_msg() {
        return show_group_push_msg;
    }

    public boolean getShow_exact_group_msg() {
        return show_exact_group_msg;
    }

    public boolean getShow_exact_msg() {
        return show_exact_msg;
    }
}
