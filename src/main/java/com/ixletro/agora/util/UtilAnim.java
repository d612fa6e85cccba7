/*
 * Both methods run a 300 ms slide over the view's own height and change only its vertical offset.
 * The showing method makes the view visible before it moves, and the hiding method makes it gone
 * after it moves.
 */
package com.ixletro.agora.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel up from the bottom to show it, or down to hide it.
 */
public class UtilAnim {
    private static final long DURATION = 300;

    public static void showToUp(View view) {
        // The slide starts one full view height below the view's place (1f relative to itself) and
        // ends at its laid-out position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        // The view is made visible first so that it is drawn while it slides in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void hideToDown(final View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only once the slide ends, so the panel stays drawn while it moves
                // out and then frees its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
