/*
 * Binds an ExChangeBean to an exchange row that shows a diamond amount and a bean amount, each
 * turned into text by Utils.doubleToString. Taps on the row are forwarded to an ExchangeListener
 * together with the bound bean.
 */
package com.ixletro.video.billing.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ExBeansHolder extends BaseViewHolder<ExChangeBean> {
    private static final String TAG = "ExBeansHolder";
    private Context mContext;
    private TextView diamondTv, beanTv;
    private LinearLayout changeLL;
    private ExchangeListener listener;

    public ExBeansHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_ex_change);
        mContext = context;
        diamondTv = $(R.id.diamond_tv);
        beanTv = $(R.id.bean_tv);
        changeLL = $(R.id.change_ll);
    }

    @Override
    public void setData(ExChangeBean data) {
        LogUtil.d(TAG, "ChooseAccountHolder data:" + data);
        super.setData(data);
        // The second argument is 2 for diamonds and 1 for beans, so the two amounts are formatted
        // differently.
        diamondTv.setText(Utils.getInstance().doubleToString(data.getDiamond(),2));
        beanTv.setText(Utils.getInstance().doubleToString(data.getBeans(),1));
        // Rebound on each setData so the click carries this row's bean. The listener field is read
        // when tapped, so taps before setListener or after closeListener are only logged.
        changeLL.setOnClickListener(v -> {
                    LogUtil.d(TAG, "changeLL onclick");
                    if (listener != null) {
                        listener.exchangeOnclick(data);
                    }
                }
        );
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    /**
     * After this call, taps on the row are only logged.
     */
    public void closeListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface ExchangeListener {
        void exchangeOnclick(ExChangeBean data);
    }
}
