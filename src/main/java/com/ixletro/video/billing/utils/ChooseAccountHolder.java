/*
 * Binds a ChooseAccountBean to an account row that shows the address, a check mark when the
 * account is selected and a tag when it is the default. The row has buttons to set the default or
 * delete, and a tap on the row chooses it. Every tap is forwarded, with the bound bean, to a
 * RightItemOnClick callback that the owner sets and can clear.
 */
package com.ixletro.video.billing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.joylibrary.FontView.CustomButton;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseAccountHolder extends BaseViewHolder<ChooseAccountBean> {
    private static final String TAG = "ChooseAccountHolder";
    private Context mContext;
    private RightItemOnClick rightItemOnClick;
    private TextView addressTv, defaultTv;
    private ImageView chooseIv;
    private CustomButton defaultBtn, deleteBtn;
    private RelativeLayout main;

    public ChooseAccountHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_choose_account);
        mContext = context;
        addressTv = $(R.id.address_tv);
        chooseIv = $(R.id.choose_iv);
        defaultBtn = $(R.id.default_btn);
        deleteBtn = $(R.id.delete_btn);
        defaultTv = $(R.id.default_tv);
        main = $(R.id.account_main_ll);
    }

    @Override
    public void setData(ChooseAccountBean data) {
        LogUtil.d(TAG, "ChooseAccountHolder data:" + data);
        super.setData(data);
        addressTv.setText(data.getAddress());
        // INVISIBLE keeps the check mark's space, so the row layout does not shift between
        // selected and unselected; the default tag uses GONE and gives up its space.
        if (data.isSelect()) {
            chooseIv.setVisibility(View.VISIBLE);
        } else {
            chooseIv.setVisibility(View.INVISIBLE);
        }

        if (data.isDefault()) {
            defaultTv.setVisibility(View.VISIBLE);
        } else {
            defaultTv.setVisibility(View.GONE);
        }


        // Listeners are replaced on every bind so they always carry the current row's data. They
        // ignore taps while rightItemOnClick is not set.
        defaultBtn.setOnClickListener(view -> {
            // The field is read at tap time, so a callback set after binding still receives taps.
            if (rightItemOnClick != null) rightItemOnClick.setDefault(data);
        });


        deleteBtn.setOnClickListener(view -> {
            if (rightItemOnClick != null) rightItemOnClick.delete(data);
        });

        main.setOnClickListener(view -> {
            if (rightItemOnClick != null) rightItemOnClick.choose(data);
        });


    }

    /**
     * May be called before or after setData, because the lambdas look up the field only when
     * tapped.
     */
    public void setRightItemOnClick(RightItemOnClick rightItemOnClick) {
        this.rightItemOnClick = rightItemOnClick;
    }

    /**
     * After this call, any tap on the row's buttons is ignored.
     */
    public void closeRightItemOnClick() {
        if (rightItemOnClick != null) {
            rightItemOnClick = null;
        }
    }

    /**
     * Each method receives the bean bound at the time of the tap: choose for a tap on the row,
     * setDefault and delete for the two buttons.
     */
    public interface RightItemOnClick {
        void choose(ChooseAccountBean info);

        void setDefault(ChooseAccountBean info);

        void delete(ChooseAccountBean info);
    }
}
