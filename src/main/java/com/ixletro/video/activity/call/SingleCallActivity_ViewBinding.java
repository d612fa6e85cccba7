/*
 * Binds the call screen's views by resource id from a source view tree into the activity's fields,
 * then routes clicks on four of them to the activity's single onClick. The constructor does all
 * lookups and listener setup; unbind undoes them and is allowed only once, since it clears the
 * stored target first.
 */
package com.ixletro.video.activity.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

import org.webrtc.SurfaceViewRenderer;

public class SingleCallActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses this as its already-unbound check.
   */
  private SingleCallActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the activity's own
   * fields are nulled.
   */
  private View smallVideoView;
  private View ivSfView;
  private View switchCameraView;
  private View matchMuteImgView;

  public SingleCallActivity_ViewBinding(SingleCallActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public SingleCallActivity_ViewBinding(final SingleCallActivity target, View source) {
    this.target = target;

    View view;
    target.fullscreenRenderer = Utils.findRequiredViewAsType(source, R.id.fullscreen_video_view, "field 'fullscreenRenderer'", SurfaceViewRenderer.class);
    // findRequiredView throws if the id is absent, with this description naming the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.small_video_view, "field 'smallRenderer' and method 'onClick'");
    target.smallRenderer = Utils.castView(view, R.id.small_video_view, "field 'smallRenderer'", SurfaceViewRenderer.class);
    smallVideoView = view;
    // The debouncing listener ignores rapid repeat taps, and every bound view shares onClick,
    // which must branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.call_fragment_container = Utils.findRequiredViewAsType(source, R.id.call_fragment_container, "field 'call_fragment_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sf, "field 'mIvSf' and method 'onClick'");
    target.mIvSf = Utils.castView(view, R.id.iv_sf, "field 'mIvSf'", ImageView.class);
    ivSfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'mSwitchCamera' and method 'onClick'");
    target.mSwitchCamera = Utils.castView(view, R.id.switch_camera, "field 'mSwitchCamera'", ImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.match_mute_Img, "field 'match_mute_Img' and method 'onClick'");
    target.match_mute_Img = Utils.castView(view, R.id.match_mute_Img, "field 'match_mute_Img'", ImageView.class);
    matchMuteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SingleCallActivity target = this.target;
    // Nulling target right after this check makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullscreenRenderer = null;
    target.smallRenderer = null;
    target.call_fragment_container = null;
    target.mIvSf = null;
    target.mSwitchCamera = null;
    target.match_mute_Img = null;

    // The listeners' inner classes capture target, so removing them drops those references to the
    // activity.
    smallVideoView.setOnClickListener(null);
    smallVideoView = null;
    ivSfView.setOnClickListener(null);
    ivSfView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    matchMuteImgView.setOnClickListener(null);
    matchMuteImgView = null;
  }
}
