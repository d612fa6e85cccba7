/*
 * A bubble-shaped context menu placed against a chat message view, offering copy, delete and
 * multi-select. setChatMessagePopListener hides copy for non-text messages, stores the listener
 * and calls the overridden showPopupWindow. That method measures the bubble, centres it
 * horizontally on the anchor, and places it above the anchor when there is room below the title
 * bar and status bar, or below it otherwise, pointing the arrow at the message. Each action
 * dismisses the menu before calling the listener; tapping the bubble itself only dismisses.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;
import com.ixletro.video.utils.ActivityUtils;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.widget.bubble.ArrowDirection;
import com.ixletro.video.widget.bubble.BubbleLayout;

import razerdp.basepopup.BasePopupWindow;

public class ChatMessageClick extends BasePopupWindow implements View.OnClickListener{
    private RelativeLayout  delete,multi_selection;
    private TextView copy;
    private BubbleLayout bubbleLayout;
    private int measuredWidth;
    private int measuredHeight;
    private ChatMessagePopListener chatMessagePopListener;
    private View lin_copy;
    /**
     * Records the last placement: true when the bubble was shown above the anchor, false when it
     * was shown below.
     */
    private boolean isTop = true;

    public ChatMessageClick(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delete = (RelativeLayout) findViewById(R.id.delete);
        copy = (TextView) findViewById(R.id.copy);
        bubbleLayout = (BubbleLayout) findViewById(R.id.pop_ll);
        lin_copy = findViewById(R.id.lin_copy);
        multi_selection = (RelativeLayout) findViewById(R.id.multi_selection);
        setViewClickListener(this, delete, copy,multi_selection,bubbleLayout);
    }

    @Override
    public void showPopupWindow(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // UNSPECIFIED specs let the bubble report its natural content size, which the offsets
        // below need before the popup has been laid out.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = bubbleLayout.getMeasuredWidth();
        measuredHeight = bubbleLayout.getMeasuredHeight();

        // Centres the arrow along the bubble: with a 200 px bubble and a 20 px arrow, the arrow
        // starts at 90 px.
        bubbleLayout.setArrowPosition((measuredWidth - bubbleLayout.getArrowWidth()) / 2f);

        // The arrow height is converted from 5 dp to pixels, and that pixel value enters the
        // upward offset below.
        bubbleLayout.setArrowHeight(Utils.getInstance().dp2px(getContext(),5));

        // Centres the bubble on the anchor: a 300 px view and a 200 px bubble give an X offset of
        // 50 px, and a view narrower than the bubble gives a negative offset.
        setOffsetX((viewWidth - measuredWidth) / 2);

        //title高度
        float titleHeight = getContext().getResources().getDimension(R.dimen.title_height);

        //StatusBar高度
        int statusBarHeight = ActivityUtils.getInstance().getStatusHeight(getContext());


        // The room above the anchor is its screen y minus the title and status bar heights. For
        // example, y = 600 with a 144 px title and a 72 px status bar leaves 384 px. A 150 px
        // bubble then goes above with the arrow pointing down, while a 400 px bubble stays below
        // with the arrow pointing up and no Y offset is set.
        if (measuredHeight > y - titleHeight - statusBarHeight) {
            isTop = false;
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        } else {
            isTop = true;
            // Moves the bubble up by the anchor's height, its own height and the arrow height;
            // with a 120 px view, a 150 px bubble and a 15 px arrow the offset is -285.
            setOffsetY((int) (-viewHeight - measuredHeight - bubbleLayout.getArrowHeight()));
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
        }

        //设置PopupWindow宽度
        getPopupWindow().setWidth(measuredWidth);


        //自动适应Popupwindow的位置
        setAutoLocatePopup(true);

        //点击外部消失
        setDismissWhenTouchOutside(true);
        // By this point the popup width has been pinned to the measured bubble width and
        // auto-location and outside-touch dismissal are enabled. The superclass then shows the
        // bubble against the anchor using the offsets set above.
        super.showPopupWindow(view);
    }

    @Override
    protected Animation initShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(450);
        return animation;
    }

    @Override
    public Animation initExitAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_chickmessage);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.pop_ll);
    }

    @Override
    public void onClick(View v) {
        // onClick invokes only copy, delete and MultiSelection of the listener; each case
        // dismisses first and skips the call when no listener is set.
        switch (v.getId()){
            case R.id.pop_ll:
                dismiss();
                break;
            case R.id.copy:
                dismiss();
                if(chatMessagePopListener != null){
                    chatMessagePopListener.copy();
                }
                break;
            case R.id.delete:
                dismiss();
                if(chatMessagePopListener != null){
                    chatMessagePopListener.delete();
                }
                break;
            case R.id.multi_selection:
                dismiss();
                if(chatMessagePopListener != null){
                    chatMessagePopListener.MultiSelection();
                }
                break;
        }
    }

    /**
     * Only isText is read here: it hides copy for non-text messages, and nothing in this class
     * makes copy visible again on the same instance.
     */
    public void setChatMessagePopListener(View view,boolean isChenUid,boolean isText,boolean isQuickIm,boolean isTextVolume,boolean isImgVideoUrl,ChatMessagePopListener chatMessagePopListener) {
        this.chatMessagePopListener = chatMessagePopListener;

        if(!isText) {
            copy.setVisibility(View.GONE);
        }
        showPopupWindow(view);
    }

    public interface ChatMessagePopListener{
        void copy();
        void delete();
        void Revoke();
        void MultiSelection();
        void reply();
        void Download();
        void Forward();
    }
}
