/*
 * Binds a coin pack from a GoodsBean to the centre billing row, showing its coin count and its
 * price in whole reais.
 */
package com.ixletro.video.billing.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import batprotobuf.Charge;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class BillingCenterHolder extends BaseViewHolder<GoodsBean> {
    private static final String TAG = "BillingCenterHolder";
    private Context mContext;
    private TextView price_tv,diamond_show;

    public BillingCenterHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_center_billing);
        mContext = context;
        price_tv = $(R.id.price_tv);
        diamond_show = $(R.id.diamond_show);
    }

    @Override
    public void setData(GoodsBean data) {
        LogUtil.d(TAG, "GoodsBean");
        super.setData(data);
        Charge.product product = data.getData();
        int coins = product.getCoins();

        diamond_show.setText(String.valueOf(coins));
        // Parses the price string and drops the fraction: "4.99" becomes 4.99 and displays "R$ 4".
        // A price that is not a number throws NumberFormatException during binding.
        Double aDouble = new Double(Double.parseDouble(product.getPrice()));
        int intValue = aDouble.intValue();
        price_tv.setText("R$ "+ intValue);
    }
}
