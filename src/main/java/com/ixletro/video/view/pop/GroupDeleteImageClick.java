/*
 * Long-press delete popup for group management. It inflates the pop_chatlong layout, places a
 * single delete button relative to an anchor and reports a tap through its own
 * ChatMessagePopListener. setChatMessagePopListener must supply the anchor. It stores the listener
 * and then calls the overridden showPopupWindow, which sets the offsets before the base class
 * shows the window. The window slides up 350 dp on show and back down on exit.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixletro.video.R;
import com.ixletro.video.utils.Utils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 群管理删除
 */
public class GroupDeleteImageClick extends BasePopupWindow implements View.OnClickListener {

    private ImageView retransmission;//删除

    private ChatMessagePopListener chatMessagePopListener;


    public GroupDeleteImageClick(Activity activity) {
        super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        retransmission = (ImageView) findViewById(R.id.retransmission);//删除

        // pop_ll is registered along with the icon, so a tap on any part of the popup body also
        // reports delete.
        setViewClickListener(this, retransmission,
                findViewById(R.id.pop_ll));//添加点击
    }

    @Override
    public void showPopupWindow(View anchorView) {
        // offsetX = anchor width - popup width * 3 / 4, and offsetY = -(anchor height) - popup
        // height / 4. For a 300x120 anchor and a 200x80 popup, X = 300 - 150 = 150 and Y = -120 -
        // 20 = -140. Integer division drops any remainder.
        setOffsetX(anchorView.getWidth() - getWidth() * 3 / 4);
        setOffsetY(-anchorView.getHeight() - (getHeight() / 4));
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        super.showPopupWindow(anchorView);

    }

    /**
     * 返回一个平移动画
     */
    @Override
    protected Animation initShowAnimation() {

        // Starts 350 dp below its resting place, converted to pixels, and slides to 0 over 450 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                Utils.getInstance().dp2px(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        return translateAnimation;
    }

    /**
     * 退出动画
     */
    @Override
    public Animation initExitAnimation() {


        // Reverse of the show animation: from 0 down to 350 dp below, over the same 450 ms.
        TranslateAnimation upanimation = new TranslateAnimation(0, 0,
                0, Utils.getInstance().dp2px(getContext(), 350));
        upanimation.setDuration(450);
        return upanimation;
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
        return createPopupById(R.layout.pop_chatlong);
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

        // In both branches dismiss runs before delete, so the listener is called while the popup
        // is already closing. With no listener the tap only closes it.
        switch (v.getId()) {
            case R.id.pop_ll:
                dismiss();
                if (chatMessagePopListener != null) {
                    chatMessagePopListener.delete();
                }
                break;

            case R.id.retransmission://删除

                dismiss();
                if (chatMessagePopListener != null) {
                    chatMessagePopListener.delete();
                }
                break;


        }

    }


    /**
     * 点击回调
     */
    public interface ChatMessagePopListener {
        void delete();
    }

    /**
     * 设置点击回调并显示弹窗
     */
    public void setChatMessagePopListener(View anchorView, ChatMessagePopListener chatMessagePopListener) {
        this.chatMessagePopListener = chatMessagePopListener;
        showPopupWindow(anchorView);
    }


}
