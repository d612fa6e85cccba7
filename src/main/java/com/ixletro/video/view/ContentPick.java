/*
 * Shows date-of-birth pickers that offer only year, month and day, and pass the chosen Date to a
 * listener through onNext. CustomTimePicker uses a custom layout whose own finish and cancel
 * buttons control the picker, with the latest date set 18 years before today. dataSelect uses the
 * library's built-in buttons and cyclic wheels, with the latest date 16 years before today. Both
 * open on that latest allowed date.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.ixletro.video.DataResponseListener;
import com.ixletro.video.R;

import java.util.Calendar;
import java.util.Date;

public class ContentPick {

    /**
     * Not assigned by CustomTimePicker; each call keeps its picker in a local holder that the
     * custom layout buttons use.
     */
    private static TimePickerView pvCustomTime;

    /**
     * Calls onNext only when the finish button is pressed; cancel dismisses the picker without a
     * call.
     */
    public static void CustomTimePicker(Context context, DataResponseListener<Date> dataResponseListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so month 1 here is February, making the earliest date 1
        // February 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // Today's month and day 18 years back, for example today's date moved back 18 years; this
        // is both the upper bound and the initially shown date.
        endDate.set(Calendar.getInstance().get(Calendar.YEAR) - 18, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        // A one-element array lets the button listeners, created inside the builder call, reach
        // the picker that exists only after build() returns.
        final TimePickerView[] picker = new TimePickerView[1];
        picker[0] = new TimePickerView.Builder(context, (date, v) -> {
            dataResponseListener.onNext(date);
        }).setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.iv_cancel);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() fires the select callback passed to the Builder,
                                // which forwards the date to onNext; dismiss() then closes the
                                // picker.
                                picker[0].returnData();
                                picker[0].dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker[0].dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFFECECEC)
                .build();
        picker[0].show();
    }

    /**
     * 年月日选择器
     */
    public static void dataSelect(Context context, DataResponseListener<Date> dataResponseListener) {
// 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        // Same month and day as today, 16 years back, which makes this picker's age limit lower
        // than CustomTimePicker's 18.
        endDate.set(Calendar.getInstance().get(Calendar.YEAR) - 16, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dataResponseListener.onNext(date);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(context.getResources().getString(R.string.cancel))
                .setSubmitText(context.getResources().getString(R.string.submit))
                .setContentSize(18)
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF0000FF)
                .setCancelColor(0xFF0000FF)
                .setBgColor(context.getResources().getColor(R.color.white))
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }
}
