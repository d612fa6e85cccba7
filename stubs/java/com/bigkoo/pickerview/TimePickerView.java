/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView): a date/time picker with
 * year, month, day, hour, minute and second wheels (ids year, month, day, hour, min, second in a custom
 * layout), limited to the range given; returnData hands the chosen Date to the OnTimeSelectListener.
 * Not rebuilt: setTextXOffset, isCenterLabel and setTitleColor are accepted and change nothing (labels
 * follow every item).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final WheelView[] wheels;
    private final int[] min = new int[6];
    private final String[] labels;
    private final Calendar start;
    private final Calendar end;

    private TimePickerView(Builder b) {
        super(b.context, b.isDialog, b.outSideCancelable);
        listener = b.listener;
        labels = b.labels;
        start = b.startDate != null ? b.startDate : new GregorianCalendar(1900, 0, 1);
        end = b.endDate != null ? b.endDate : new GregorianCalendar(2100, 11, 31);
        wheels = setUpContent(b.layoutRes, b.customListener, WHEEL_IDS, b.cancelText, b.submitText,
                b.cancelColor, b.submitColor, b.bgColor);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = wheels[i];
            wheel.setTextSize(b.contentSize);
            wheel.setLineSpacingMultiplier(b.lineSpacingMultiplier);
            wheel.setCyclic(b.cyclic);
            wheel.setDividerColor(b.dividerColor);
            wheel.setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
        }
        Calendar date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        if (date.before(start)) {
            date = (Calendar) start.clone();
        } else if (date.after(end)) {
            date = (Calendar) end.clone();
        }
        fill(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR));
        updateMonthsAndDays(date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        fill(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59, date.get(Calendar.MINUTE));
        fill(5, 0, 59, date.get(Calendar.SECOND));
        wheels[0].setOnItemSelectedListener(index -> updateMonthsAndDays(value(1), value(2)));
        wheels[1].setOnItemSelectedListener(index -> updateMonthsAndDays(value(1), value(2)));
    }

    private int value(int wheel) {
        return min[wheel] + wheels[wheel].getCurrentItem();
    }

    /** Shows the values from..to on a wheel (months shown from 1) and selects keep, kept in range. */
    private void fill(int wheel, int from, int to, int keep) {
        List<String> items = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            items.add((wheel == 1 ? v + 1 : v) + labels[wheel]);
        }
        min[wheel] = from;
        wheels[wheel].setItems(items);
        wheels[wheel].setCurrentItem(Math.max(from, Math.min(keep, to)) - from);
    }

    /** Sets the month and day ranges the selected year (and month) allow within start..end. */
    private void updateMonthsAndDays(int month, int day) {
        int year = value(0);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        fill(1, startYear ? start.get(Calendar.MONTH) : 0, endYear ? end.get(Calendar.MONTH) : 11, month);
        int m = value(1);
        Calendar first = new GregorianCalendar(year, m, 1);
        int from = startYear && m == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int to = endYear && m == end.get(Calendar.MONTH) ? end.get(Calendar.DAY_OF_MONTH)
                : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(2, from, to, day);
    }

    @Override
    public void returnData() {
        if (listener == null) {
            return;
        }
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            chosen.set(FIELDS[i], value(i));
        }
        listener.onTimeSelect(chosen.getTime(), clickView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private float contentSize = 18;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private float lineSpacingMultiplier = 1.6f;
        private int dividerColor = 0xFFD5D5D5;
        private String cancelText;
        private String submitText;
        private int cancelColor = 0xFF057DFF;
        private int submitColor = 0xFF057DFF;
        private int bgColor = 0xFFFFFFFF;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentSize(int sp) {
            contentSize = sp;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
