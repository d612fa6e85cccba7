/*
 * Shows a tips dialog with the user's avatar, the stored coin count, a tip message and a get-coin
 * button. Callers set portrait, nick name, tip and button text through the setters before the
 * dialog is first shown. onCreate inflates the layout, binds views with ButterKnife and copies
 * these values into the views just that once. Tapping the get-coin button notifies the optional
 * listener and dismisses, and tapping the rlDialog layout just dismisses. The back key and an
 * outside touch also close it.
 */
package com.ixletro.video.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.utils.UserNameUtils;

public class PonyCoinTipsDialog extends Dialog {

    public static final String TAG = "PonyCoinTipsDialog";
    private Context context;
    private Activity activity;
    @BindView(R.id.tvCoinNum)
    TextView tvCoinNum;
    @BindView(R.id.tvGetCoin)
    TextView tvGetCoin;
    @BindView(R.id.rlDialog)
    LinearLayout rlDialog;
    @BindView(R.id.ivPortrait)
    ImageView ivPortrait;
    @BindView(R.id.tvTips)
    TextView tvTips;


    private OnGetCoinClickListener onGetCoinClickListener;
    /**
     * These default to empty strings, so any value left unset shows as blank text.
     */
    private String getCoinContent = "", portrait = "", tipsContent = "", nickName = "";

    public PonyCoinTipsDialog(Context context, Activity activity) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coin_tips_layout, null);
        setContentView(view);
        // Fills the @BindView fields and attaches onViewClicked to the two views listed in
        // @OnClick; the views must be bound before setData reads them.
        ButterKnife.bind(this, view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setData();
    }

    @OnClick({R.id.tvGetCoin, R.id.rlDialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvGetCoin:
                if (onGetCoinClickListener != null) {
                    // The listener runs before the dialog is dismissed.
                    onGetCoinClickListener.getCoin();
                }
                dismiss();
                break;
            case R.id.rlDialog:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnGetCoinClickListener onGetCoinClickListener) {
        this.onGetCoinClickListener = onGetCoinClickListener;
    }

    public interface OnGetCoinClickListener {
        void getCoin();
    }

    private void setData() {
        UserNameUtils.getInstance().showAvatar(ivPortrait, portrait, nickName, activity);
        // The coin value is read from SPUserUtils at creation, so later changes do not show while
        // the dialog exists.
        tvCoinNum.setText(SPUserUtils.getInstance().getCoin());
        tvTips.setText(tipsContent);
        tvGetCoin.setText(getCoinContent);
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGetCoinContent(String getCoinContent) {
        this.getCoinContent = getCoinContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
