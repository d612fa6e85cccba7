package com.ixletro.joylibrary.utils;

import android.view.View;

/**
 * Client keys and counters kept in SPUserKeyBase.
 */
public class SPUserKeyUtils {
    private static final String TAG = "SPUserKeyUtils";
    private static SPUserKeyUtils mSPUserKeyUtils = null;

    private SPUserKeyUtils() {
    }

    public static SPUserKeyUtils getInstance() {
        synchronized (SPUserKeyUtils.class) {
            if (mSPUserKeyUtils == null) {
                mSPUserKeyUtils = new SPUserKeyUtils();
            }
        }
        return mSPUserKeyUtils;
    }

    /**
     * The last message id handed out, 0 before the first.
     */
    public long getMessageId() {
        return (long) SPUserKeyBase.get("message_id", 0L);
    }

    public void setMessageId(long value) {
        SPUserKeyBase.put("message_id", value);
    }

    public String getPushToken() {
        return (String) SPUserKeyBase.get("push_token", "");
    }

    /**
     * Whether the welcome screen may route straight on; true unless stored otherwise.
     */
    public boolean getIsShowFrist() {
        return (boolean) SPUserKeyBase.get("is_show_frist", true);
    }

    /**
     * Whether the guide of this view has been shown already.
     */
    public boolean isShow(View v) {
        return (boolean) SPUserKeyBase.get("is_show_" + v.getId(), false);
    }

    /**
     * Server clock minus local clock, in ms.
     */
    public long getDiffTime() {
        return (long) SPUserKeyBase.get("diff_time", 0L);
    }

    public boolean isSetCountry() {
        return (boolean) SPUserKeyBase.get("is_set_country", false);
    }
}
