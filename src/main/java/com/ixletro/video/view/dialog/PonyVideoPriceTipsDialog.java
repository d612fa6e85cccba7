/*
 * Shows a recharge offer dialog with a discount title, coin amount and price, plus a round
 * progress bar that counts down once per second and closes the dialog at zero. onCreate inflates
 * and binds the layout, then setData fills the texts and starts the timer, whose task posts each
 * tick to the UI thread. Tapping the background reports the seconds left to the listener and
 * dismisses, while the get-coin button only calls the listener.
 */
package com.ixletro.video.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class PonyVideoPriceTipsDialog extends Dialog {

    private Context context;
    @BindView(R.id.timePb)
    RoundProgressBar timePb;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvCoinNum)
    TextView tvCoinNum;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    /**
     * Seconds left on the countdown, also used as the bar's progress; destroyPgTimer resets it to
     * 10 on every stop and start.
     */
    private int pgTime = 10;
    public static final String TAG = "VideoPriceTipsDialog";
    private Timer pgTimer;
    private TimerTask pgTimerTask;
    private OnGetCoinClickListener onGetCoinClickListener;
    /**
     * Only a positive value replaces the tips text in setData; at the default 0 the layout's own
     * text stays.
     */
    private int modelPrice;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rlDialog)
    RelativeLayout rlDialog;

    public PonyVideoPriceTipsDialog(Context context) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_recharge_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setData();

    }

    @OnClick({R.id.rlDialog, R.id.tvGetCoin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlDialog:
                // Only reports and dismisses while visible, so a tap on an already closed dialog
                // does nothing.
                if (isShowing()) {
                    if (onGetCoinClickListener != null) {
                        // Passes the seconds left on the bar, for example 7 after three ticks from
                        // the default 10.
                        onGetCoinClickListener.dialogDismiss(timePb.getProgress());
                    }
                    dismiss();
                }
                break;
            case R.id.tvGetCoin:
                if (onGetCoinClickListener != null) {
                    onGetCoinClickListener.getCoin();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Stopping the timer before closing keeps further ticks from being scheduled for a
        // dismissed dialog.
        destroyPgTimer();
        super.dismiss();
    }

    public void setListener(OnGetCoinClickListener onGetCoinClickListener) {
        this.onGetCoinClickListener = onGetCoinClickListener;
    }

    public interface OnGetCoinClickListener {
        void getCoin();

        void dialogDismiss(int showTime);
    }

    private void setData() {
        tvTitle.setText(String.format(context.getResources().getString(R.string.discount), SPCommonUtils.getInstance().getDiscount()));
        // startPgTimer resets pgTime to 10, so the saved countdown is applied after it; the first
        // tick comes a second later and already sees the saved value.
        startPgTimer();
        // 0 means no countdown has been saved, so the default of 10 stays.
        int countdown = SPCommonUtils.getInstance().getCountdown();
        if (countdown > 0) {
            pgTime = countdown;
        }
        if (modelPrice > 0) {
            tvTips.setText(String.format(context.getResources().getString(R.string.pony_video_tips), String.valueOf(modelPrice)));
        }
        tvCoinNum.setText(String.valueOf(SPCommonUtils.getInstance().getRechargeCoin()));
        tvPrice.setText("R" + SPCommonUtils.getInstance().getRechargePrice());
    }

    private void initPgTime() {
        LogUtil.d(TAG, "initPgTime");
        pgTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs the task on its own background thread, so view updates and the change
                // to pgTime are posted to the UI thread.
                ThreadUtils.runOnUiThread(() -> {
                    // With a countdown of 5 the bar shows 4, 3, 2, 1, 0 over five ticks, and the
                    // sixth tick, seeing 0, dismisses the dialog.
                    if (pgTime == 0) {
                        timePb.setProgress(0);
                        destroyPgTimer();
                        dismiss();
                    } else {
                        pgTime--;
                        timePb.setProgress(pgTime);
                    }
                });
            }
        };
        pgTimer = new Timer();
    }

    /**
     * 销毁进度计时器
     */
    public void destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer");
        pgTime = 10;
        if (pgTimer != null) {
            pgTimer.cancel();
            pgTimer = null;
        }
        if (pgTimerTask != null) {
            pgTimerTask.cancel();
            pgTimerTask = null;
        }
    }

    /**
     * 启动进度计时器
     */
    public void startPgTimer() {
        LogUtil.d(TAG, "startPgTimer");
        // Cancels any running timer first, so calling this twice never leaves two timers ticking;
        // a cancelled Timer cannot be reused, hence the new one from initPgTime.
        destroyPgTimer();
        initPgTime();
        pgTimer.schedule(pgTimerTask, 1000, 1000);
    }

    private void setModelPrice(int modelPrice) {
        this.modelPrice = modelPrice;
    }
}
