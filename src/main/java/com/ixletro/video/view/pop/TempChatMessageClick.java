/*
 * Shows a bubble menu with copy and delete for a chat message, placed over the centre of the
 * anchor view, with an arrow pointing at it. setChatMessagePopListener is the entry point: it
 * stores the callback, hides copy when purchaseFlag is false, then calls the overridden
 * showPopupWindow. That method measures the bubble before it is shown and uses the size for the
 * horizontal offset and for the choice of above or below. Each click dismisses first, then
 * forwards copy or delete to the listener.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixletro.video.R;
import com.ixletro.video.utils.ActivityUtils;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.widget.bubble.ArrowDirection;
import com.ixletro.video.widget.bubble.BubbleLayout;

import razerdp.basepopup.BasePopupWindow;

/**
 * Bubble popup anchored to a chat message, with copy and delete actions. Taps on either item and on
 * the bubble itself dismiss it.
 */
public class TempChatMessageClick extends BasePopupWindow implements View.OnClickListener{

    //控件
    private TextView copy;
    private BubbleLayout bubbleLayout;

    //全局
    private ChatMessagePopListener chatMessagePopListener;

    public TempChatMessageClick(Activity context) {
        super(context,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        copy = (TextView) findViewById(R.id.copy);
        bubbleLayout = (BubbleLayout) findViewById(R.id.pop_ll);
        // Copy, delete and the bubble root all route to onClick below, which dispatches by view
        // id.
        setViewClickListener(this,copy,findViewById(R.id.delete),bubbleLayout);
    }

    @Override
    public void showPopupWindow(View anchorView) {
        //定位到anchor上方的正中，空间不足时显示在anchor下方(前提：需要测量popwindow的宽高)
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorY = location[1];
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();

        // UNSPECIFIED specs let the bubble report its natural size before it is attached; the
        // centring and the above/below test need this size.
        int wspce = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int hspce = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(wspce,hspce);
        int popWidth = bubbleLayout.getMeasuredWidth();
        int popHeight = bubbleLayout.getMeasuredHeight();
        //箭头居中
        bubbleLayout.setArrowPosition((popWidth - bubbleLayout.getArrowWidth()) / 2f);
        bubbleLayout.setArrowHeight(Utils.getInstance().dp2px(getContext(),5f));
        // 平移到anchorWidth的中间
        int offsetx = (anchorWidth - popWidth) / 2;
        setOffsetX(offsetx);

        // Title bar height plus status bar height marks the top of the usable area; the bubble
        // must not go above it.
        float titleHeight = getContext().getResources().getDimension(R.dimen.title_height) + ActivityUtils.getInstance().getStatusHeight(getContext());
        // Example: anchorY 250, titleHeight 180 and popHeight 100 gives 100 > 70, so no Y offset
        // is set and the bubble stays below the anchor with its arrow pointing up.
        if (popHeight > (anchorY - titleHeight)) {
            //上方空间不足，显示在anchor的正下方
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        } else {
            // Moves the bubble up from its spot under the anchor by the anchor height, its own
            // height and the arrow height, so its bottom arrow touches the anchor's top edge.
            int offset = (int) (-anchorHeight - popHeight - bubbleLayout.getArrowHeight());
            setOffsetY(offset);
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
        }

        // The window width is fixed to the measured bubble width, so it matches the width used for
        // offsetx.
        getPopupWindow().setWidth(popWidth);
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        // The offsets and arrow settings must be in place before this call, because the superclass
        // places the window when it shows it.
        super.showPopupWindow(anchorView);
    }


    @Override
    protected Animation initShowAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(450);
        return alphaAnimation;
    }

    @Override
    public Animation initExitAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        return alphaAnimation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_temp_chickmessage);
    }

    @Override
    public View initAnimaView() {
        // The fade animations run on the bubble root (pop_ll).
        return findViewById(R.id.pop_ll);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.copy:
                // Dismiss runs before the callback, so the menu is already closing when the
                // listener acts.
                dismiss();
                if(chatMessagePopListener != null)
                {
                    chatMessagePopListener.copy();
                }
                break;
            case R.id.delete:
                dismiss();
                if(chatMessagePopListener != null)
                {
                    chatMessagePopListener.delete();
                }
                break;
            case R.id.pop_ll:
                dismiss();
                break;
        }
    }

    /**
     * Hiding copy only goes one way: nothing in this class sets it back to VISIBLE, so it stays
     * hidden on later shows of the same instance.
     */
    public void setChatMessagePopListener(View view, boolean purchaseFlag, boolean _3Flag, ChatMessagePopListener chatMessagePopListener) {
        this.chatMessagePopListener = chatMessagePopListener;
        if(!purchaseFlag)
        {
            copy.setVisibility(View.GONE);
        }
        showPopupWindow(view);
    }

    /**
     * Each callback runs only after the popup has been dismissed, and only when a listener was
     * set.
     */
    public interface ChatMessagePopListener{
         void copy();
         void delete();
    }
}
