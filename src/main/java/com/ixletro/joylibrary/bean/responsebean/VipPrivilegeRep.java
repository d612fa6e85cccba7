package com.ixletro.joylibrary.bean.responsebean;

/**
 * A VIP privilege row (logoId is a drawable).
 */
public class VipPrivilegeRep {
    private int logoId;
    private String logoName;

    public int getLogoId() {
        return logoId;
    }

    public String getLogoName() {
        return logoName;
    }
}
