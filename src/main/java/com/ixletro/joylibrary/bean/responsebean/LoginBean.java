/*
 * Adds contact fields, three server address strings and a switch block to the inherited user
 * fields. Every field here has a getter only.
 */
package com.ixletro.joylibrary.bean.responsebean;

import com.ixletro.joylibrary.bean.requestbean.OriginalBean;

/**
 * Login reply: the user fields of OriginalBean, contact data, servers and switches.
 */
public class LoginBean extends OriginalBean {
    private String mobile;
    private String email;
    private String p2pServer;
    private String msgServer;
    private String msgGroupServer;
    /**
     * The switches come as a nested object, so this is null when the reply has no userSwitch entry
     * and callers have to check it before reading.
     */
    private UserSwitchBean userSwitch;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getP2pServer() {
        return p2pServer;
    }

    public String getMsgServer() {
        return msgServer;
    }

    public String getMsgGroupServer() {
        return msgGroupServer;
    }

    public UserSwitchBean getUserSwitch() {
        return userSwitch;
    }
}
