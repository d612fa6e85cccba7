/*
 * Shows a small bubble menu of up to three rows next to an anchor view. A tap on a row goes to a
 * ClickListener that the caller supplies, and then the menu closes. The constructor picks which
 * rows are visible from type and sets letter spacing for zh-CN. setChatMessagePopListener stores
 * the listener and then calls showPopupWindow, which measures the bubble, aims its arrow at the
 * anchor and hands off to the base popup. The scale animations grow and shrink the menu around a
 * point 50 pixels left of its top-right corner.
 */
package com.ixletro.video.view.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.video.R;
import com.ixletro.agora.util.AgoraSizeUtils;
import com.ixletro.video.widget.bubble.BubbleLayout;

import razerdp.basepopup.BasePopupWindow;

/*
 * 二维码pop
 * */
public class Code_ChickPop extends BasePopupWindow implements View.OnClickListener {


    private LinearLayout id_1;
    private LinearLayout id_2;
    private LinearLayout id_3;

    private TextView tv_reset;
    private TextView tv_scan;
    private TextView tv_share;

    /**
     * Stays null when showPopupWindow is called directly; onClick then only dismisses.
     */
    private ClickListener clickListener;
    private int measuredWidth;
    private int measuredHeight;
    private View line1;


    private BubbleLayout bubbleLayout;

    public Code_ChickPop(Context context, int type) {
        super(context, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);


        id_1 = (LinearLayout) findViewById(R.id.id_1);
        id_2 = (LinearLayout) findViewById(R.id.id_2);
        id_3 = (LinearLayout) findViewById(R.id.id_3);

        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_share = (TextView) findViewById(R.id.tv_share);

        line1 = findViewById(R.id.line1);

        bubbleLayout = (BubbleLayout) findViewById(R.id.pop_ll);


        setViewClickListener(this, id_1, id_2,id_3);//添加点击
        // Only type 1 keeps the first row and its divider. Any other value sets both to GONE, so
        // they take no space when the bubble is measured in showPopupWindow.
        if (type == 1) {
            id_1.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);

        } else {
            id_1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);

        }
        if (TextVUtils.isLanguage(context, "zh-CN")) {
            TextVUtils.setLetterSpace(0.5f, tv_reset,tv_scan,tv_share);
        }

    }


    @Override
    protected Animation initShowAnimation() {
        // The pivot (getWidth() - 50, 0) is in absolute pixels, so the menu scales out from near
        // its top-right corner over 200 ms. The exit animation shrinks toward the same point.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, getWidth() - 50, 0f);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    /**
     * 退出动画
     */
    @Override
    protected Animation initExitAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, getWidth() - 50, 0f);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    /**
     * 返回一个需要监听点击从而实现dismiss popup的view
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    /**
     * 返回一个popup view
     */
    @Override
    public View onCreatePopupView() {

        return createPopupById(R.layout.code_top_dialog);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.pop_ll);
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        // Each row calls its listener method first and dismisses second. A null listener still
        // dismisses.
        switch (v.getId()) {
            case R.id.id_1: {
                if (clickListener != null) {
                    clickListener.Click1();
                }
                dismiss();
                break;
            }

            case R.id.id_2: {

                if (clickListener != null) {
                    clickListener.Click2();
                }
                dismiss();

                break;
            }
            case R.id.id_3: {

                if (clickListener != null) {
                    clickListener.Click3();
                }
                dismiss();

                break;


            }

        }

    }



    @Override
    public void showPopupWindow(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int w = anchorView.getWidth();
        int h = anchorView.getHeight();
        // Size 0 with UNSPECIFIED lets the bubble report its natural content size before it is
        // laid out in a window. The arrow calculation below needs that width.
        int w_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(w_spec, h_spec);
        measuredWidth = bubbleLayout.getMeasuredWidth();//获取pop宽
        measuredHeight = bubbleLayout.getMeasuredHeight();//获取pop高
        // The arrow offset is measured from the bubble's left edge. It leaves the arrow as far
        // from the bubble's right edge as the anchor's centre is from the screen's right edge.
        // Example: screen 1080, anchor x 980 and width 80 put the centre 60 px from the right, so
        // a 300 px bubble gets 300 - 60 = 240. This lines up only when the bubble's right edge
        // sits on the screen's right edge.
        int WindowWidth = AgoraSizeUtils.getInstance().getScreenWidth(getContext());
        // 箭头对准锚点控件的水平中心
        bubbleLayout.setArrowPosition(measuredWidth - (WindowWidth - x - (w / 2)));
        // Configured on every show, before the base class places the window.
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        super.showPopupWindow(anchorView);

    }


    /**
     * Stores the listener before showing, so the first tap after the window appears already
     * reaches it.
     */
    public void setChatMessagePopListener(View anchorView, ClickListener chatMessagePopListener) {
        this.clickListener = chatMessagePopListener;
        showPopupWindow(anchorView);
    }

    /**
     * 点击回调
     */
    public interface ClickListener {
        void Click1();

        void Click2();

        void Click3();
    }


}
