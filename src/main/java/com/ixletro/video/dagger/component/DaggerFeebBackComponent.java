/*
 * Wires the graph that fills FeedBackActivity. Builder collects an AppComponent and a
 * FeebBackModule, and the constructor builds every provider once through initialize. inject then
 * passes the activity to a members injector that supplies an UploadUImagePresenter. Context and
 * HttpApiService are fetched from the AppComponent on each request, while the module's view is
 * cached per component. build must follow appComponent(...), or it throws.
 */
package com.ixletro.video.dagger.component;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;
import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;
import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter_Factory;
import com.ixletro.video.activity.setting.FeedBackActivity;
import com.ixletro.video.activity.setting.FeedBackActivity_MembersInjector;
import com.ixletro.video.dagger.module.FeebBackModule;
import com.ixletro.video.dagger.module.FeebBackModule_GetView1Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFeebBackComponent implements FeebBackComponent {
  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadUImagePresenter.uploadUserImageView> getView1Provider;

  private Provider<UploadUImagePresenter> uploadUImagePresenterProvider;

  private MembersInjector<FeedBackActivity> feedBackActivityMembersInjector;

  private DaggerFeebBackComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        new Factory<Context>() {
          // The AppComponent is captured when initialize runs; each get() asks it again and throws
          // NullPointerException if it returns null.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getFileApiServiceProvider =
        new Factory<HttpApiService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public HttpApiService get() {
            return Preconditions.checkNotNull(
                appComponent.getFileApiService(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck runs the module's view method at most once per component, so every presenter
    // built here shares one view.
    this.getView1Provider =
        DoubleCheck.provider(
            FeebBackModule_GetView1Factory.create(builder.feebBackModule));

    // create reads the three provider fields now, so they must be assigned above; with a noOp
    // injector the presenter gets no field injection, only constructor arguments.
    this.uploadUImagePresenterProvider =
        UploadUImagePresenter_Factory.create(
            MembersInjectors.<UploadUImagePresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getView1Provider);

    this.feedBackActivityMembersInjector =
        FeedBackActivity_MembersInjector.create(uploadUImagePresenterProvider);
  }

  @Override
  public void inject(FeedBackActivity feedBackActivity) {
    // Each injection asks the presenter provider again; this component does not wrap that provider
    // in DoubleCheck.
    feedBackActivityMembersInjector.injectMembers(feedBackActivity);
  }

  public static final class Builder {
    private FeebBackModule feebBackModule;

    private AppComponent appComponent;

    private Builder() {}

    public FeebBackComponent build() {
      // A missing module is made with its no-argument constructor, but AppComponent has no
      // default, so its absence throws IllegalStateException.
      if (feebBackModule == null) {
        this.feebBackModule = new FeebBackModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFeebBackComponent(this);
    }

    public Builder feebBackModule(FeebBackModule feebBackModule) {
      // Null is rejected here with NullPointerException rather than later in build.
      this.feebBackModule = Preconditions.checkNotNull(feebBackModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
