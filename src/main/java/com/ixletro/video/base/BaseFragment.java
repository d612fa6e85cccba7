/*
 * Base fragment that builds its view through initView, binds it with ButterKnife, injects
 * dependencies from the application's Dagger component, and applies the stored day or night theme
 * to the host activity. Subclasses supply injectIn, initView and initData. onActivityCreated runs
 * injection, then initData, then theme registration. onDestroy hands the fragment to LeakCanary's
 * RefWatcher when one exists and unregisters it from ThemeManager.
 */
package com.ixletro.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.netty.PreInitializationComponent;
import com.ixletro.video.utils.ThemeManager;
import com.squareup.leakcanary.RefWatcher;

public abstract class BaseFragment extends Fragment implements ThemeManager.OnThemeChangeListener{

  public Activity mActivity;
  public Context context;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mActivity = getActivity();
    // ButterKnife binds to the view returned by initView, so bound fields are ready once
    // onCreateView returns.
    View view = initView();
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so context already holds the host activity for the rest of
    // creation.
    context = getActivity();
    super.onCreate(savedInstanceState);
  }

  protected AppComponent getAppComponent() {
    return Iapplication.getInstance().getAppComponent();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mActivity = getActivity();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    // Injection runs before initData, so the data setup can use injected fields.
    injectIn(getAppComponent());
    super.onActivityCreated(savedInstanceState);
    initData();
    // Registration and the theme mode read from preferences come after initData; initTheme then
    // sets the activity's theme.
    ThemeManager.INSTANCE.registerThemeChangeListener(this);
    ThemeManager.INSTANCE.setThemeMode(
            SPCommonUtils.getInstance().getThemeNight() ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
    initTheme();
  }

  protected abstract void injectIn(AppComponent appComponent);

  public abstract View initView();

  public abstract View initData();

  public void toastShow(int id) {
    if (mActivity != null) Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
  }

  public void toastShow(String str) {
    if (mActivity != null) Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Static watcher; when it is null the fragment is simply not watched for leaks.
    RefWatcher refWatcher = PreInitializationComponent.mRefWatcher;

    if (refWatcher != null) {
      refWatcher.watch(this);
    }
    ThemeManager.INSTANCE.unregisterThemeChangeListener(this);
  }


  @Override
  public void onThemeChanged() {
    // Unlike BaseActivity, only the view hook runs here; the activity theme is not reapplied.
    initViewWithTheme();
  }

  protected void initViewWithTheme() {

  }

  /**
   * Sets AppTheme or NightTheme on the host activity; setTheme does not restyle views that were
   * already inflated.
   */
  private void initStatus() {
    if (ThemeManager.INSTANCE.getThemeMode() == ThemeManager.ThemeMode.DAY) {
      getActivity().setTheme(R.style.AppTheme);
    } else {
      getActivity().setTheme(R.style.NightTheme);
    }
  }

  protected void initTheme() {
    initStatus();
  }
}
