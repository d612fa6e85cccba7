/*
 * Binds a purchasable coin pack from a GoodsBean to the bottom billing row. It shows the coin
 * count as the name, the price in whole reais, and a bonus line only when the pack has presents.
 */
package com.ixletro.video.billing.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import batprotobuf.Charge;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class BillingBottomHolder extends BaseViewHolder<GoodsBean> {
    private static final String TAG = "BillingHolder";
    private TextView goodsName, priceTv, addCoinTv;

    public BillingBottomHolder(ViewGroup parent) {
        super(parent, R.layout.item_bottom_billing);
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
        // The price string is parsed and truncated toward zero: "19.90" gives 19.9 and shows "R$
        // 19". A non-numeric price throws NumberFormatException.
        Double aDouble = new Double(Double.parseDouble(product.getPrice()));
        int intValue = aDouble.intValue();

        priceTv.setText("R$ "+ intValue);
        String presents = String.valueOf(product.getPresents());
        // Zero presents hides the bonus text with GONE, which removes its space; otherwise the
        // add_price format string receives the count as text.
        if (presents.equals("0")){
            addCoinTv.setVisibility(View.GONE);
        }else {
            addCoinTv.setVisibility(View.VISIBLE);
            addCoinTv.setText(String.format(getContext().getResources().getString(R.string.add_price),presents));
        }
    }
}
