/*
 * Returns a placeholder drawable right away while Glide loads the bitmap in the background. When
 * the bitmap arrives it is put in the placeholder and the text is set again, so the TextView lays
 * out once more with the real size.
 */
package com.ixletro.joylibrary.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads &lt;img&gt; sources with Glide; the text is laid out again when a picture arrives.
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView mTextView;

    public URLImageParser(TextView textView) {
        this.mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder has empty bounds, so it takes no space until the load fills it in.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(mTextView.getContext()).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                urlDrawable.drawable = new BitmapDrawable(mTextView.getResources(), resource);
                // Both the inner drawable and the wrapper get the bitmap's size: the inner one so
                // it draws at full size, and the wrapper so that layout reserves that space. For a
                // 200x100 image both become (0,0,200,100).
                urlDrawable.drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                // Setting the same text again makes the TextView lay out again, which picks up the
                // wrapper's new bounds. Without it the image would keep the zero size it had at
                // first.
                mTextView.setText(mTextView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the bitmap has loaded.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
