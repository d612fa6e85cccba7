/*
 * Creates UploadUVideoPresenter instances by asking each Provider for a value on every get() call,
 * constructing the presenter, and then applying the MembersInjector to it.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadUVideoPresenter_Factory implements Factory<UploadUVideoPresenter> {
  private final MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider;

  public UploadUVideoPresenter_Factory(
      MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider) {
    this.uploadUVideoPresenterMembersInjector = uploadUVideoPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserVideoViewProvider = uploadUserVideoViewProvider;
  }

  @Override
  public UploadUVideoPresenter get() {
    // Arguments are pulled in constructor order (Context, HttpApiService, view), and member
    // injection runs after construction. Constructor code therefore cannot depend on injected
    // fields, and the result is the instance injectMembers returns.
    return MembersInjectors.injectMembers(
        uploadUVideoPresenterMembersInjector,
        new UploadUVideoPresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserVideoViewProvider.get()));
  }

  /**
   * Static shortcut for the constructor. No instance is cached, so each get() builds a new
   * presenter unless the caller adds scoping.
   */
  public static Factory<UploadUVideoPresenter> create(
      MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider) {
    return new UploadUVideoPresenter_Factory(
        uploadUVideoPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserVideoViewProvider);
  }
}
