/*
 * Builds UploadUAvatarPresenter instances for Dagger. It stores a members injector plus providers
 * for the context, the API service and the view. get() draws one value from each provider,
 * constructs the presenter, injects its members, and returns it. create() is the static way to
 * obtain this factory.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class UploadUAvatarPresenter_Factory implements Factory<UploadUAvatarPresenter> {
  /**
   * Injects members into each presenter after construction.
   */
  private final MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  /**
   * Supplies the view that user-avatar upload results go to.
   */
  private final Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider;

  /**
   * Stores the providers; none is queried until get().
   */
  public UploadUAvatarPresenter_Factory(
      MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider) {
    this.uploadUAvatarPresenterMembersInjector = uploadUAvatarPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserAvatarViewProvider = uploadUserAvatarViewProvider;
  }

  @Override
  public UploadUAvatarPresenter get() {
    // A new presenter is built on each call from provider values taken in the order context,
    // service, view; injectMembers returns that same instance after injection.
    return MembersInjectors.injectMembers(
        uploadUAvatarPresenterMembersInjector,
        new UploadUAvatarPresenter(
            ctxProvider.get(),
            httpApiServiceProvider.get(),
            uploadUserAvatarViewProvider.get()));
  }

  /**
   * Static counterpart of the constructor taking the same four arguments.
   */
  public static Factory<UploadUAvatarPresenter> create(
      MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider) {
    return new UploadUAvatarPresenter_Factory(
        uploadUAvatarPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserAvatarViewProvider);
  }
}
