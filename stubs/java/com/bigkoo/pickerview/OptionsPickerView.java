/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): a one-level option picker
 * (wheel id options1 in a custom layout). Items show getPickerViewText() when they are IPickerViewData,
 * else toString(); the list given to setPicker is kept and read again when the picker opens; returnData
 * hands the chosen index to the OnOptionsSelectListener (options2/3 are 0).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final WheelView wheel;
    private List<T> options;

    private OptionsPickerView(Builder b) {
        super(b.context, b.isDialog, true);
        listener = b.listener;
        WheelView[] wheels = setUpContent(b.layoutRes, b.customListener,
                new String[]{"options1", "options2", "options3"}, null, null, 0xFF057DFF, 0xFF057DFF, 0xFFFFFFFF);
        wheel = wheels[0];
        wheel.setTextColorOut(b.textColorOut);
        wheel.setTextColorCenter(b.textColorCenter);
        wheel.setDividerColor(b.dividerColor);
        // The library can also show second and third wheels, filled from the extra lists its other
        // setPicker overloads take; this stub takes only one list, so those two wheels always stay
        // hidden.
        wheels[1].setVisibility(View.GONE);
        wheels[2].setVisibility(View.GONE);
    }

    public void setPicker(List<T> options) {
        this.options = options;
        List<String> items = new ArrayList<>();
        for (T option : options) {
            items.add(option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText()
                    : String.valueOf(option));
        }
        wheel.setItems(items);
    }

    @Override
    public void show() {
        if (options != null) {
            setPicker(options);
        }
        super.show();
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, clickView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;
        private int textColorOut = 0xFFA8A8A8;
        private int textColorCenter = 0xFF2A2A2A;
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setTextColorOut(int color) {
            textColorOut = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
