package com.ixletro.joylibrary.bean.nio;

import android.util.SparseArray;

/**
 * Process-wide state shared by the connection code: the country list, and whether frames are
 * dumped to the log file.
 */
public class ServerMessageUtils {

    private static SparseArray<String> mCountryList = new SparseArray<>();
    private static boolean isWriteFile = false;

    public static SparseArray<String> getMCountryList() {
        return mCountryList;
    }

    public static void setMCountryList(SparseArray<String> countryList) {
        mCountryList = countryList;
    }

    public static boolean isIsWriteFile() {
        return isWriteFile;
    }
}
