/*
 * Adds a best-number flag, a remark and a step value to the inherited user fields; all three are
 * read-only.
 */
package com.ixletro.joylibrary.bean.responsebean;

import com.ixletro.joylibrary.bean.requestbean.OriginalBean;

/**
 * A user found by search.
 */
public class SearchUserInfoBean extends OriginalBean {
    private boolean bestNum;
    private String remark;
    private int plusStep;

    public boolean isBestNum() {
        return bestNum;
    }

    public String getRemark() {
        return remark;
    }

    public int getPlusStep() {
        return plusStep;
    }
}
