/*
 * Base activity that applies the stored day or night theme and status-bar style before its layout
 * is inflated, binds views with ButterKnife, and adds helpers for toasts and for finding a root
 * FrameLayout. The layout-id setContentView registers the activity with ThemeManager, and
 * onDestroy unregisters it. A later theme change comes back through onThemeChanged, which
 * reapplies the theme and then calls the initViewWithTheme hook for subclasses. If the framework's
 * onResume throws, the exception is swallowed and the superclass call is marked as done, so the
 * activity keeps running.
 */
package com.ixletro.video.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ixletro.joylibrary.statusbar.StatusBarHelper;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.utils.ThemeManager;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity implements ThemeManager.OnThemeChangeListener {

    public Activity mActivity;
    private Unbinder bind;
    private SystemBarTintManager tintManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void setContentView(int layoutResID) {
        // The listener registration and theme mode must come before initTheme, and initTheme must
        // come before super.setContentView, because setTheme only affects views inflated after it.
        ThemeManager.INSTANCE.registerThemeChangeListener(this);
        ThemeManager.INSTANCE.setThemeMode(
                SPCommonUtils.getInstance().getThemeNight() ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
        initTheme();
        super.setContentView(layoutResID);
        // Only this overload keeps the Unbinder; the View overloads leave bind null, so onDestroy
        // unbinds only layouts set by resource id. mActivity is assigned here and in the other
        // overloads, so toastShow needs one of them to have run first.
        bind = ButterKnife.bind(this);
        mActivity = this;
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        mActivity = this;
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
        mActivity = this;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // bind is null when the content came from a View overload, so the unbind is skipped.
        if (bind != null) bind.unbind();
        DialogUtils.getInstence().dismiss();
        ThemeManager.INSTANCE.unregisterThemeChangeListener(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts to the UI thread, so any thread may call it; it uses mActivity, which stays null until
     * a setContentView overload has run.
     */
    public void toastShow(final String str) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast toast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTypeface(Typeface.DEFAULT);//取消原本toast文字的衬线字体样式
                toast.show();
            }
        });
    }

    /**
     * Searches in three steps: the android.R.id.content view if it is a FrameLayout, else the
     * decor view's last child if it is one, else a new full-size FrameLayout appended to the decor
     * view. After the third case the new frame is the decor view's last child, so a later call
     * returns it through the second check.
     */
    public static FrameLayout getRootFrame(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        if (root != null && root instanceof FrameLayout) {
            return (FrameLayout) root;
        } else {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            root = decorView.getChildAt(decorView.getChildCount() - 1);
            if (root != null && root instanceof FrameLayout) {
                return (FrameLayout) root;
            } else {
                root = new FrameLayout(activity);
                activity.getActionBar().getHeight();
                decorView.addView(root,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                return (FrameLayout) root;
            }
        }
    }

    @Override public void finish() {
        super.finish();
        // Hides the soft keyboard for this activity's window once finish has been requested.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override public void onThemeChanged() {

        // Reapplies the window theme and status bar first, so initViewWithTheme reads values from
        // the new theme.
        initTheme();
        initViewWithTheme();
    }

    /**
     * Empty hook; subclasses override it to restyle views that are already on screen after a theme
     * switch.
     */
    protected void initViewWithTheme() {

    }

    /**
     * Day mode gives a light status-bar color with dark icons and AppTheme; night mode gives a
     * dark color with light icons and NightTheme. Both colors are resolved through ThemeManager
     * for the current mode.
     */
    private void initStatus() {
        if (ThemeManager.INSTANCE.getThemeMode() == ThemeManager.ThemeMode.DAY) {
            StatusBarHelper.translucent(this, ContextCompat.getColor(this, ThemeManager.INSTANCE.getCurrentThemeRes(this, R.color.color_F5F5F5)));
            StatusBarHelper.setLightStatusBar(this, true);
            setTheme(R.style.AppTheme);
        } else {
            StatusBarHelper.translucent(this, ContextCompat.getColor(this, ThemeManager.INSTANCE.getCurrentThemeRes(this, R.color.color_252628)));
            StatusBarHelper.setLightStatusBar(this, false);
            setTheme(R.style.NightTheme);
        }
    }

    protected void initTheme() {
        initStatus();
    }

    @Override
    protected void onResume() {
        // If super.onResume throws, the exception is printed instead of crashing the activity.
        // callUpActivity then sets the flag the framework checks after onResume, so no error is
        // raised for a missing super call.
        try {
            super.onResume();
        } catch (Exception e) {
            callUpActivity();
            e.printStackTrace();
        }
    }

    private void callUpActivity(){
        try {
            // Reflects into the private Activity field mCalled; if the field is absent or cannot
            // be set, the failure is only printed.
            Field mCalled = Activity.class.getDeclaredField("mCalled");
            mCalled.setAccessible(true);
            mCalled.setBoolean(this,true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }
}
