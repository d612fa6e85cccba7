/*
 * Supplies UploadGImagePresenter objects to Dagger. The factory keeps a members injector and three
 * providers, one for each constructor argument. get() asks each provider for a value, builds the
 * presenter with those values, applies member injection, and returns it. The static create() wraps
 * the same four inputs in a new factory.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class UploadGImagePresenter_Factory implements Factory<UploadGImagePresenter> {
  /**
   * Runs member injection on each presenter produced by get().
   */
  private final MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  /**
   * Provides the view that receives group-image upload results.
   */
  private final Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider;

  /**
   * Stores the providers without calling them; values are fetched only inside get().
   */
  public UploadGImagePresenter_Factory(
      MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider) {
    this.uploadGImagePresenterMembersInjector = uploadGImagePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupImageViewProvider = uploadGroupImageViewProvider;
  }

  @Override
  public UploadGImagePresenter get() {
    // Each call constructs a new presenter from fresh provider lookups in the order context,
    // service, view; injectMembers returns the injected instance itself.
    return MembersInjectors.injectMembers(
        uploadGImagePresenterMembersInjector,
        new UploadGImagePresenter(
            ctxProvider.get(),
            httpApiServiceProvider.get(),
            uploadGroupImageViewProvider.get()));
  }

  /**
   * Static shortcut equivalent to the public constructor.
   */
  public static Factory<UploadGImagePresenter> create(
      MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider) {
    return new UploadGImagePresenter_Factory(
        uploadGImagePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupImageViewProvider);
  }
}
