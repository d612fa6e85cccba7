/*
 * Wires the graph that fills ReportGroupActivity. Builder gathers an AppComponent and a
 * ReportModule, and the constructor builds each provider once in initialize. inject then hands the
 * activity to a members injector that supplies an UploadGImagePresenter. That presenter takes
 * Context and HttpApiService from the AppComponent and a view from ReportModule, with the view
 * cached per component. Calling build without appComponent(...) throws.
 */
package com.ixletro.video.dagger.component;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;
import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;
import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter_Factory;
import com.ixletro.video.activity.ReportGroupActivity;
import com.ixletro.video.activity.ReportGroupActivity_MembersInjector;
import com.ixletro.video.dagger.module.ReportModule;
import com.ixletro.video.dagger.module.ReportModule_GetmView1Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerReportComponent implements ReportComponent {
  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadGImagePresenter.uploadGroupImageView> getmView1Provider;

  private Provider<UploadGImagePresenter> uploadGImagePresenterProvider;

  private MembersInjector<ReportGroupActivity> reportGroupActivityMembersInjector;

  private DaggerReportComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        new Factory<Context>() {
          // Captured during initialize; each get() asks the AppComponent anew and throws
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

    // DoubleCheck calls the module's view method at most once per component, so repeated
    // injections share one view.
    this.getmView1Provider =
        DoubleCheck.provider(ReportModule_GetmView1Factory.create(builder.reportModule));

    // create reads these provider fields now, so they must already be assigned; the noOp injector
    // leaves the presenter without field injection.
    this.uploadGImagePresenterProvider =
        UploadGImagePresenter_Factory.create(
            MembersInjectors.<UploadGImagePresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getmView1Provider);

    this.reportGroupActivityMembersInjector =
        ReportGroupActivity_MembersInjector.create(uploadGImagePresenterProvider);
  }

  @Override
  public void inject(ReportGroupActivity reportGroupActivity) {
    // Each injection asks the presenter provider again; this component does not wrap it in
    // DoubleCheck.
    reportGroupActivityMembersInjector.injectMembers(reportGroupActivity);
  }

  public static final class Builder {
    private ReportModule reportModule;

    private AppComponent appComponent;

    private Builder() {}

    public ReportComponent build() {
      // A missing ReportModule is made with its no-argument constructor; AppComponent has none, so
      // build throws IllegalStateException when it is unset.
      if (reportModule == null) {
        this.reportModule = new ReportModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReportComponent(this);
    }

    public Builder reportModule(ReportModule reportModule) {
      // Null fails fast here with NullPointerException rather than in build.
      this.reportModule = Preconditions.checkNotNull(reportModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
