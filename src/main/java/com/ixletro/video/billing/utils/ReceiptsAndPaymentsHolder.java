/*
 * Binds one order record to a list row: the description, or the game name when the description is
 * empty, then the formatted time and either the signed amount or the unpaid label.
 */
package com.ixletro.video.billing.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One diamond or bean order row: description (or game name), time and signed amount, or "Unpaid" for an order
 * whose status is not 1 (done).
 */
public class ReceiptsAndPaymentsHolder extends BaseViewHolder<ReceiptsAndPayments> {
    private static final String TAG = "ReceiptsAndPaymentsHolder";
    private Context mContext;
    private TextView descriptionTv, timeTv, amountTv;

    public ReceiptsAndPaymentsHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_receipts_payments);
        mContext = context;
        descriptionTv = $(R.id.receipts_description_tv);
        timeTv = $(R.id.receipts_time_tv);
        amountTv = $(R.id.receipts_amount_tv);
    }

    /**
     * The amount comes from bean for type 2 and from gold for any other type, with a null gold
     * read as 0. Example: a completed order with add true and gold 50 shows "+50".
     */
    @Override
    public void setData(ReceiptsAndPayments data) {
        super.setData(data);
        descriptionTv.setText(TextUtils.isEmpty(data.getDescription()) ? data.getGameName() : data.getDescription());
        // create_at is epoch seconds.
        Long time = data.getTime();
        // Seconds are multiplied by 1000 to get the milliseconds Date expects; a null time leaves
        // the field blank.
        timeTv.setText(time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time * 1000)));
        String amount = data.getType() == 2 ? String.valueOf(data.getBean())
                : String.valueOf(data.getGold() == null ? 0 : data.getGold());
        // Any status other than 1 shows the unpaid string in place of an amount, whatever the
        // amount is.
        amountTv.setText(data.getStatus() != 1 ? mContext.getString(R.string.order_unpaid) : (data.getAdd() ? "+" : "-") + amount);
    }
}
