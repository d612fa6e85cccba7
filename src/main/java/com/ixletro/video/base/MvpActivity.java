/*
 * Activity base for injected screens: after BaseActivity's creation it asks the subclass to inject
 * from the application's Dagger component and adds itself to AppManager's activity stack, which it
 * leaves again in onDestroy. It wraps the base context so the language stored in user preferences
 * is applied. When an override configuration arrives it keeps that language while taking the
 * incoming uiMode. Back-key presses set a static flag in AppManager, and two toast helpers show
 * text in the default typeface.
 */
package com.ixletro.video.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LanguageUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.dagger.component.AppComponent;

public abstract class MvpActivity extends BaseActivity {

    public static final String TAG = "MvpActivity";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate, so injected fields are not yet set while
        // BaseActivity.onCreate runs.
        injectIn(getAppComponent());
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 使用dagger注入组件
     */
    protected void injectIn(AppComponent appComponent) {

    }

    protected AppComponent getAppComponent() {
        return Iapplication.getInstance().getAppComponent();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's stack after the framework teardown.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Posts to the UI thread, so any thread can call it; ToastShowLongTime does not post and must
     * be called on the UI thread.
     */
    public void ToastShow(final String str) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast toast = Toast.makeText(MvpActivity.this, str, Toast.LENGTH_SHORT);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTypeface(Typeface.DEFAULT);//取消原本toast文字的衬线字体样式
                toast.show();
            }
        });
    }

    public void ToastShowLongTime(String str) {
        Toast toast = Toast.makeText(MvpActivity.this, str, Toast.LENGTH_LONG);
        TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
        tv.setTypeface(Typeface.DEFAULT);//取消原本toast文字的衬线字体样式
        toast.show();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager();
            // Static flag that is set on every back key-down and not cleared here.
            AppManager.isPressBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle,
     * with edges counting as outside. Example: left 100, top 200, width 300 and height 50 give
     * right 400 and bottom 250. A touch at (50, 220) fails x > 100 and returns true, while (150,
     * 220) returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] sCoordinates = {0, 0};
            v.getLocationInWindow(sCoordinates); // (window.xy)
            int left = sCoordinates[0];
            int top = sCoordinates[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing happens.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Locale-adjusted context built from the saved language; its configuration is captured so
        // the wrapper can restore it.
        Context context =
                LanguageUtils.setLanguage(newBase, SPUserUtils.getInstance().getLanguage());
        final Configuration overrideConfiguration = context.getResources().getConfiguration();
        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
                    // Any override that reaches the wrapper is first replaced with the
                    // language-adjusted configuration, so the chosen language is not lost.
                    @Override public void applyOverrideConfiguration(Configuration overrideConfig) {
                        if (overrideConfig != null) {
                            overrideConfig.setTo(overrideConfiguration);
                        }
                        super.applyOverrideConfiguration(overrideConfig);
                    }
                };
        super.attachBaseContext(wrapper);
    }

    @Override public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only uiMode from the incoming override and copies everything else, including
            // the locale, from the base context, whose language was set in attachBaseContext.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
