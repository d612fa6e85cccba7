/*
 * Formats epoch-millisecond timestamps into short labels relative to the current local day. Today
 * gets a clock time or a "Today" string, yesterday gets a "Yesterday" string, the five days before
 * that get a weekday name, and anything older gets a numeric date. One lazily created instance
 * holds the day length, the last computed label and scratch formatter and date fields. So
 * getTimePoint and getTimePoint1 share that state, and a null or future timestamp gets whatever
 * label the previous call left. Localised words come from string resources read through the
 * application's current activity, which must be available both when the instance is built and when
 * labels are requested.
 */
package com.ixletro.video.utils;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description:处理时间的工具类
 */

public class DateTime {

    private static final String TAG = "DateTime";
    /**
     * Single shared instance, created on the first getInstens call and reused afterwards.
     */
    private static DateTime dateTime = null;

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000); the day-boundary checks subtract multiples of
     * it from local midnight.
     */
    private int day;
    private DateFormat df;
    /**
     * Last label produced by the yesterday, date or clock branches, starting as the Today string;
     * it is returned unchanged when the input is null or later than now.
     */
    private String pointText;
    private Date date;
    private Long now;

    /**
     * 单例  获取实例
     */
    public static DateTime getInstens(){

        // The null check sits inside the class lock so two threads calling at once cannot each
        // build an instance.
        synchronized (DateTime.class){
            if (dateTime == null){
                dateTime  = new DateTime();
            }
        }

        return dateTime;
    }

    /**
     * 隐藏构造方法
     */
    private DateTime(){
        String today = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Today);
        day = 86400000;
        now = System.currentTimeMillis();
        pointText = today;
    }
    /**
     * 获取本日0:00:00
     */
    private Long getTimesmorning(){

        Calendar cal = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond on a default-time-zone calendar yields
        // local midnight at the start of today.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /***
     * 计算星期几
     */
    private String getWeekOfDate(Date dt) {
        String mondayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Monday);
        String tuesdayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Tuesday);
        String wednesdayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Wednesday);
        String thursdayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Thursday);
        String fridayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Friday);
        String saturdayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Saturday);
        String sundayStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Sunday);

                String[] weekDays ={sundayStr, mondayStr, tuesdayStr, wednesdayStr, thursdayStr, fridayStr, saturdayStr};
                Calendar cal =  Calendar.getInstance();
                cal.setTime(dt);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
                // Sunday-first array, e.g. Wednesday 4 gives index 3.
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (w < 0){ w = 0; }
                return weekDays[w];
    }

    /***
     * 格式化时间：
     * 如果是今天，显示：“HH:mm”
     * 如果是昨天显示：“昨天”
     * 一周内显示：“星期几”
     * 大于一周和跨年：“yyyy-MM-dd”
     */
    public String getTimePoint(Long ms){

        now = System.currentTimeMillis();
        LogUtil.d(TAG , "getTimePoint in get time and now is: " + now + "  and need formart time is: " + ms);
        //结束时间要大于开始时间，否则执行方法之前的默认值
        if (ms == null || ms > now){
            // A timestamp after the moment just read cannot be placed, so the previous label is
            // reused.
            return pointText;
        }

        date = new Date(ms);

        // With local midnight M: ms in [M − 86400000, M) is yesterday, ms in [M − 6 × 86400000, M
        // − 86400000) gets a weekday name, anything earlier gets a yyyy-MM-dd date, and ms ≥ M
        // gets HH:mm.
        if (ms < getTimesmorning()){  //早于本日（包含昨天、本周、大于1周）

            if (ms >= getTimesmorning() - day){ //昨天
                pointText = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Yesterday);
                return pointText;
            }else if (ms >= getTimesmorning() - day * 6){ //本周

                // This branch does not update pointText, so a later null or future input still
                // returns the label from before it.
                return getWeekOfDate(date);

            }else {

                df  = new SimpleDateFormat("yyyy-MM-dd");
                pointText = df.format(date);
                return pointText;

            }
        }else{

            df = new SimpleDateFormat("HH:mm");
            pointText = df.format(date);
            return pointText;
        }

    }

    /***
     * 格式化时间：
     * 如果是今天，显示：“Today”
     * 如果是昨天显示：“Yesterday”
     * 一周内显示：“Monday”
     * 大于一周和跨年：“dd/MM/yyyy”
     */
    public String getTimePoint1(Long ms){

        now = System.currentTimeMillis();
        // A zero or negative timestamp is replaced by the current time, so it falls into the today
        // branch and yields the Today string.
        if (ms != null && ms <= 0){
            ms = now;
        }
        LogUtil.d(TAG , "getTimePoint1 in get time and now is: " + now + "  and need formart time is: " + ms);
        //结束时间要大于开始时间，否则执行方法之前的默认值
        if (ms == null || ms > now){
            LogUtil.d(TAG, "getTimePoint1 return time is flag 5-->: " + pointText);
            return pointText;
        }

        date = new Date(ms);

        if (ms < getTimesmorning()){  //早于本日（包含昨天、本周、大于1周）

            if (ms >= getTimesmorning() - day){ //昨天
                pointText = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Yesterday);
                LogUtil.d(TAG, "getTimePoint1 return time is flag 1-->: " + pointText);
                return pointText;
            }else if (ms >= getTimesmorning() - day * 6){ //本周

                LogUtil.d(TAG, "getTimePoint1 return time is flag 2-->: " + getWeekOfDate(date));
                return getWeekOfDate(date);

            }else {

                df = new SimpleDateFormat("dd/MM/yyyy");
                pointText = df.format(date);
                LogUtil.d(TAG, "getTimePoint1 return time is flag 3-->: " + pointText);
                return pointText;

            }
        }else{

            // The Today string is returned without being stored in pointText.
            String timeStr = Iapplication.getInstance().getmActivity().getResources().getString(R.string.Today);
            LogUtil.d(TAG, "getTimePoint1 return time is flag 4-->: " + timeStr);
            return timeStr;
        }

    }

    public String formaTimeYMD(long ms){
        LogUtil.d(TAG, "formaTimeYMD ms:" + ms);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        // DateFormat.format(Object) treats the boxed long as epoch milliseconds, formatted in the
        // default time zone as month-day-year.
        return format.format(ms);
    }
}
