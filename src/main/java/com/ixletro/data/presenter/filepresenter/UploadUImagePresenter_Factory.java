/*
 * Builds UploadUImagePresenter instances: it holds one Provider per constructor argument plus a
 * MembersInjector, and each get() call creates a new presenter from freshly requested provider
 * values and then runs member injection on it.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadUImagePresenter_Factory implements Factory<UploadUImagePresenter> {
  private final MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider;

  public UploadUImagePresenter_Factory(
      MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider) {
    this.uploadUImagePresenterMembersInjector = uploadUImagePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserImageViewProvider = uploadUserImageViewProvider;
  }

  @Override
  public UploadUImagePresenter get() {
    // Provider values are fetched in constructor order (Context, HttpApiService, view). Field and
    // method injection only happens after the constructor returns, so the constructor cannot rely
    // on injected members. The instance handed back is whatever injectMembers returns.
    return MembersInjectors.injectMembers(
        uploadUImagePresenterMembersInjector,
        new UploadUImagePresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserImageViewProvider.get()));
  }

  /**
   * Static counterpart of the constructor. The factory keeps no cached instance, so every get()
   * yields a new presenter unless the caller wraps it.
   */
  public static Factory<UploadUImagePresenter> create(
      MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider) {
    return new UploadUImagePresenter_Factory(
        uploadUImagePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserImageViewProvider);
  }
}
