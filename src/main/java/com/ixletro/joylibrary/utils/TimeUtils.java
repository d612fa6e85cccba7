/*
 * Time helpers: the current epoch time in milliseconds, a whole-year age from a birth time in
 * seconds, and local "HH:mm" text.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Age in full years of a birthday given in epoch seconds.
     */
    public static String getAge(long birth) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birth * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Month times 100 plus day orders dates within a year: born March 15 gives 215, today
        // March 10 gives 210, so the birthday is still ahead and a year is dropped.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        // A birth time in the future gives 0, not a negative age.
        return String.valueOf(Math.max(age, 0));
    }

    public static String getHHmm(long timeMs, Context context) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMs));
    }
}
