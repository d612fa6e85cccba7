/*
 * Builds UploadGAvatarPresenter instances for Dagger from one provider per constructor argument
 * plus a members injector. The constructor only stores these four objects. Each get() pulls a
 * context, an API service and a view from the providers, constructs a presenter from them, runs
 * member injection on it, and returns it. create() is the static way to obtain a factory.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class UploadGAvatarPresenter_Factory implements Factory<UploadGAvatarPresenter> {
  /**
   * Applied to each presenter after construction through MembersInjectors.injectMembers.
   */
  private final MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  /**
   * Supplies the view that the presenter reports upload results to.
   */
  private final Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider;

  /**
   * Only stores the providers; none is queried until get(), so dependencies are resolved per call.
   */
  public UploadGAvatarPresenter_Factory(
      MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider) {
    this.uploadGAvatarPresenterMembersInjector = uploadGAvatarPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupAvatarViewProvider = uploadGroupAvatarViewProvider;
  }

  @Override
  public UploadGAvatarPresenter get() {
    // Providers are read in constructor order (context, service, view) and a new presenter is made
    // on each call; injectMembers returns that same instance after injecting it.
    return MembersInjectors.injectMembers(
        uploadGAvatarPresenterMembersInjector,
        new UploadGAvatarPresenter(
            ctxProvider.get(),
            httpApiServiceProvider.get(),
            uploadGroupAvatarViewProvider.get()));
  }

  /**
   * Static entry point with the same effect as calling the constructor with these four arguments.
   */
  public static Factory<UploadGAvatarPresenter> create(
      MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider) {
    return new UploadGAvatarPresenter_Factory(
        uploadGAvatarPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupAvatarViewProvider);
  }
}
