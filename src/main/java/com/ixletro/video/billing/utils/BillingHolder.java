/*
 * Binds a coin pack from a GoodsBean to a billing row. It shows the coin count as the name, the
 * price in whole reais, and a bonus line only when presents is nonzero.
 */
package com.ixletro.video.billing.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import batprotobuf.Charge;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class BillingHolder extends BaseViewHolder<GoodsBean> {
    private static final String TAG = "BillingHolder";
    private TextView goodsName, priceTv, addCoinTv;

    public BillingHolder(ViewGroup parent) {
        super(parent, R.layout.item_billing);
        goodsName = $(R.id.goods_name);
        priceTv = $(R.id.price_tv);
        addCoinTv = $(R.id.add_coin_text);
    }

    @Override
    public void setData(GoodsBean data) {
        LogUtil.d(TAG, "GoodsBean");
        super.setData(data);
        Charge.product product = data.getData();
        int coins = product.getCoins();


        goodsName.setText(String.valueOf(coins));
        // The price text is parsed as a double and cut toward zero to an int, so "9.99" shows as
        // "R$ 9"; an unparsable price throws NumberFormatException.
        Double aDouble = new Double(Double.parseDouble(product.getPrice()));
        int intValue = aDouble.intValue();

        priceTv.setText("R$ "+ intValue);
        String presents = String.valueOf(product.getPresents());
        // Comparing the decimal text with "0" hides the bonus line with GONE when there are no
        // presents; any other count, negative ones included, is shown through the add_price
        // format.
        if (presents.equals("0")){
            addCoinTv.setVisibility(View.GONE);
        }else {
            addCoinTv.setVisibility(View.VISIBLE);
            addCoinTv.setText(String.format(getContext().getResources().getString(R.string.add_price),presents));
        }
    }
}
