package com.ixletro.video.utils;

/**
 * Per-chat locks. The app keeps no chat locks, so no chat is masked.
 */
public class CipherUtils {
    private static CipherUtils singleton;

    public static CipherUtils getSingleton() {
        synchronized (CipherUtils.class) {
            if (singleton == null) {
                singleton = new CipherUtils();
            }
            return singleton;
        }
    }

    private CipherUtils() {
    }

    /**
     * The lock set on the chat with queryId, or null when it has none.
     */
    public Object IsHaveCipherToMe(int queryId) {
        return null;
    }
}
