/*
 * Stand-in for BasePopupWindow 1.x (razerdp.basepopup.BasePopupWindow): wraps a PopupWindow around the view
 * the subclass creates (onCreatePopupView), shows it centred over the activity or at an anchor, plays the
 * subclass's show animation on initAnimaView() and its exit animation before the window closes. A click
 * on getClickToDismissView() dismisses; the anima view itself keeps its clicks.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    /** Told when the popup window has closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final View popupView;
    private final View animaView;
    private final PopupWindow popupWindow;
    private int offsetX;
    private int offsetY;
    private boolean autoLocatePopup;
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(() -> {
            dismissing = false;
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
            if (animaView != null && animaView != dismissView) {
                animaView.setClickable(true);
            }
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public abstract View getClickToDismissView();

    protected Animation initShowAnimation() {
        return null;
    }

    protected Animation initExitAnimation() {
        return null;
    }

    /** Shows the popup centred over the activity window. */
    public void showPopupWindow() {
        popupWindow.showAtLocation(windowView(), Gravity.CENTER, offsetX, offsetY);
        startShowAnimation();
    }

    /**
     * Shows the popup below the anchor, moved by the offsets. With auto-locate the window system moves it
     * above the anchor when there is no room below; without it, it stays where it was asked.
     */
    public void showPopupWindow(View anchorView) {
        if (autoLocatePopup) {
            popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + offsetX,
                    location[1] + anchorView.getHeight() + offsetY);
        }
        startShowAnimation();
    }

    private void startShowAnimation() {
        Animation animation = initShowAnimation();
        if (animation != null) {
            (animaView != null ? animaView : popupView).startAnimation(animation);
        }
    }

    /** Plays the exit animation (if any), then closes the window. */
    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation animation = initExitAnimation();
        if (animation == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animation.setFillAfter(true);
        (animaView != null ? animaView : popupView).startAnimation(animation);
        popupView.postDelayed(() -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            (animaView != null ? animaView : popupView).clearAnimation();
        }, animation.getDuration());
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupView != null ? popupView.findViewById(id) : null;
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public Context getContext() {
        return context;
    }

    /** Width of the popup view: its laid-out width, else its measured natural width. */
    public int getWidth() {
        if (popupView.getWidth() > 0) {
            return popupView.getWidth();
        }
        measure();
        return popupView.getMeasuredWidth();
    }

    public int getHeight() {
        if (popupView.getHeight() > 0) {
            return popupView.getHeight();
        }
        measure();
        return popupView.getMeasuredHeight();
    }

    private void measure() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(unspecified, unspecified);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setAutoLocatePopup(boolean autoLocatePopup) {
        this.autoLocatePopup = autoLocatePopup;
    }

    /** Whether a touch outside the popup closes it. */
    public void setDismissWhenTouchOutside(boolean dismiss) {
        popupWindow.setOutsideTouchable(dismiss);
        popupWindow.setFocusable(dismiss);
        popupWindow.setBackgroundDrawable(dismiss ? new ColorDrawable(Color.TRANSPARENT) : null);
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** A vertical slide from fromY to toY (px) lasting durationMs. */
    public Animation getTranslateVerticalAnimation(int fromY, int toY, int durationMs) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(durationMs);
        return animation;
    }

    private View windowView() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : popupView;
    }
}
