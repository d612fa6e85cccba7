/*
 * Wires the graph for three setting activities from an AppComponent and a ModifyNickNameModule
 * collected by Builder; initialize builds every provider once in the constructor. Only
 * PonyEditInfoActivity is given anything: an UploadUAvatarPresenter made from the AppComponent's
 * Context and HttpApiService plus the module's view, which is cached per component.
 * ModifyNickNameActivity and SecurityActivity pass through no-op injectors. build throws unless
 * appComponent(...) was called.
 */
package com.ixletro.video.dagger.component;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;
import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter_Factory;
import com.ixletro.video.activity.setting.ModifyNickNameActivity;
import com.ixletro.video.activity.setting.PonyEditInfoActivity;
import com.ixletro.video.activity.setting.PonyEditInfoActivity_MembersInjector;
import com.ixletro.video.activity.setting.SecurityActivity;
import com.ixletro.video.dagger.module.ModifyNickNameModule;
import com.ixletro.video.dagger.module.ModifyNickNameModule_GetmView5Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerModifyNickNameComponent implements ModifyNickNameComponent {
  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadUAvatarPresenter.uploadUserAvatarView> getmView5Provider;

  private Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider;

  private MembersInjector<PonyEditInfoActivity> ponyEditInfoActivityMembersInjector;

  private DaggerModifyNickNameComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider =
        new Factory<Context>() {
          // Captured once during initialize; each get() queries the AppComponent again and throws
          // NullPointerException on a null result.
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

    // DoubleCheck runs the module's getmView5 factory at most once per component instance, so all
    // presenters from this component share one view.
    this.getmView5Provider =
        DoubleCheck.provider(
            ModifyNickNameModule_GetmView5Factory.create(builder.modifyNickNameModule));

    // The provider fields passed here are read immediately, so they must be assigned above; the
    // noOp injector means the presenter receives only constructor arguments.
    this.uploadUAvatarPresenterProvider =
        UploadUAvatarPresenter_Factory.create(
            MembersInjectors.<UploadUAvatarPresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getmView5Provider);

    this.ponyEditInfoActivityMembersInjector =
        PonyEditInfoActivity_MembersInjector.create(uploadUAvatarPresenterProvider);
  }

  @Override
  public void inject(ModifyNickNameActivity modifyNickNameActivity) {
    // No members are injected into ModifyNickNameActivity by this call.
    MembersInjectors.<ModifyNickNameActivity>noOp().injectMembers(modifyNickNameActivity);
  }

  @Override
  public void inject(PonyEditInfoActivity ponyEditInfoActivity) {
    // Each call asks the presenter provider again; this component does not wrap that provider in
    // DoubleCheck.
    ponyEditInfoActivityMembersInjector.injectMembers(ponyEditInfoActivity);
  }

  @Override
  public void inject(SecurityActivity securityActivity) {
    // As with ModifyNickNameActivity, SecurityActivity is left untouched.
    MembersInjectors.<SecurityActivity>noOp().injectMembers(securityActivity);
  }

  public static final class Builder {
    private ModifyNickNameModule modifyNickNameModule;

    private AppComponent appComponent;

    private Builder() {}

    public ModifyNickNameComponent build() {
      // A missing module is created with its no-argument constructor; AppComponent has no default,
      // so leaving it unset throws IllegalStateException.
      if (modifyNickNameModule == null) {
        this.modifyNickNameModule = new ModifyNickNameModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerModifyNickNameComponent(this);
    }

    public Builder modifyNickNameModule(ModifyNickNameModule modifyNickNameModule) {
      // Null is rejected immediately with NullPointerException instead of at build time.
      this.modifyNickNameModule = Preconditions.checkNotNull(modifyNickNameModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
