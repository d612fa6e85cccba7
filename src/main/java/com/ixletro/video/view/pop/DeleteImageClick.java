/*
 * Shows a single delete button over a long-pressed view. It slides up from below when shown and
 * back down when dismissed. The caller passes the anchor and a ChatMessagePopListener to
 * setChatMessagePopListener, which stores the listener and calls the overridden showPopupWindow.
 * That method offsets the window from the anchor. A tap on the button or on the popup's root
 * closes the window and then calls delete.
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
 * 长按删除弹窗
 */
public class DeleteImageClick extends BasePopupWindow implements View.OnClickListener {

    private ImageView retransmission;//删除

    private ChatMessagePopListener chatMessagePopListener;


    public DeleteImageClick(Activity activity) {
        super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        retransmission = (ImageView) findViewById(R.id.retransmission);//删除

        // The root pop_ll is wired as well, so a tap anywhere on the popup body counts as a
        // delete, not only a tap on the icon.
        setViewClickListener(this, retransmission,
                findViewById(R.id.pop_ll));//添加点击
    }

    @Override
    public void showPopupWindow(View anchorView) {
        // X shifts by the anchor width less three quarters of the popup width. Y moves up by the
        // anchor height plus a quarter of the popup height. With a 200x100 anchor and a 160x80
        // popup, X = 200 - 480/4 = 80 and Y = -100 - 20 = -120. The multiply runs before the
        // divide, and integer division truncates.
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
        // The exit animation runs the same path in reverse.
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

        // Both cases dismiss first and then notify. With a null listener the tap is only a
        // dismiss.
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
