/*
 * A cancelable tips dialog with cancel and sure buttons whose views are bound by ButterKnife in
 * onCreate. Cancel dismisses the dialog if it is showing; sure only calls the optional
 * OnChoosesSurClickListener and leaves closing to the caller.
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

import com.ixletro.video.R;

public class PonyGenderTipsDialog extends Dialog {

    public static final String TAG = "PonyGenderTipsDialog";
    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.rlDialog)
    RelativeLayout rlDialog;


    private OnChoosesSurClickListener onChoosesSurClickListener;

    /**
     * Uses the Choice_Country_Dialog style, the same style as the coin tips dialog.
     */
    public PonyGenderTipsDialog(Context context) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pony_gender_tips_layout, null);
        setContentView(view);
        // Binds title, tips and rlDialog and attaches onViewClicked to the cancel and sure views;
        // this class sets no text on title or tips itself.
        ButterKnife.bind(this, view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.sure:
                // The dialog stays open after this call; the listener decides whether to dismiss
                // it.
                if (onChoosesSurClickListener != null) {
                    onChoosesSurClickListener.choosesSure();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setChoosesListener(OnChoosesSurClickListener onChoosesSurClickListener) {
        this.onChoosesSurClickListener = onChoosesSurClickListener;
    }

    public interface OnChoosesSurClickListener {
        void choosesSure();
    }
}
