/*
 * Creates UploadGVideoPresenter instances on behalf of Dagger. A members injector and one provider
 * per constructor parameter are held in final fields. get() pulls a context, service and view,
 * constructs the presenter, runs member injection on it, and returns the presenter. create() is a
 * static alternative to the constructor.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class UploadGVideoPresenter_Factory implements Factory<UploadGVideoPresenter> {
  /**
   * Used in get() to inject members into the freshly built presenter.
   */
  private final MembersInjector<UploadGVideoPresenter> uploadGVideoPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  /**
   * Source of the view that video upload results are sent to.
   */
  private final Provider<UploadGVideoPresenter.uploadGroupVideoView> uploadGroupVideoViewProvider;

  /**
   * Keeps the providers only; nothing is resolved until get() is called.
   */
  public UploadGVideoPresenter_Factory(
      MembersInjector<UploadGVideoPresenter> uploadGVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGVideoPresenter.uploadGroupVideoView> uploadGroupVideoViewProvider) {
    this.uploadGVideoPresenterMembersInjector = uploadGVideoPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupVideoViewProvider = uploadGroupVideoViewProvider;
  }

  @Override
  public UploadGVideoPresenter get() {
    // Builds a new presenter on every call, querying providers in constructor order; injectMembers
    // hands back the same object after injection.
    return MembersInjectors.injectMembers(
        uploadGVideoPresenterMembersInjector,
        new UploadGVideoPresenter(
            ctxProvider.get(),
            httpApiServiceProvider.get(),
            uploadGroupVideoViewProvider.get()));
  }

  /**
   * Static method equivalent to new UploadGVideoPresenter_Factory with these arguments.
   */
  public static Factory<UploadGVideoPresenter> create(
      MembersInjector<UploadGVideoPresenter> uploadGVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGVideoPresenter.uploadGroupVideoView> uploadGroupVideoViewProvider) {
    return new UploadGVideoPresenter_Factory(
        uploadGVideoPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupVideoViewProvider);
  }
}
