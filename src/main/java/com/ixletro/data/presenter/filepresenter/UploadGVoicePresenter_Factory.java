/*
 * Provides UploadGVoicePresenter objects to Dagger. Three providers cover the constructor
 * parameters, and a members injector handles field injection. get() fetches a context, service and
 * view, constructs the presenter, injects its members, and returns it. The static create() builds
 * a factory from the same four arguments.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class UploadGVoicePresenter_Factory implements Factory<UploadGVoicePresenter> {
  /**
   * Injects members into each presenter built by get().
   */
  private final MembersInjector<UploadGVoicePresenter> uploadGVoicePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  /**
   * Provides the view that voice upload results are delivered to.
   */
  private final Provider<UploadGVoicePresenter.uploadGroupVoiceView> uploadGroupVoiceViewProvider;

  /**
   * Only assigns fields; providers are not called here.
   */
  public UploadGVoicePresenter_Factory(
      MembersInjector<UploadGVoicePresenter> uploadGVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGVoicePresenter.uploadGroupVoiceView> uploadGroupVoiceViewProvider) {
    this.uploadGVoicePresenterMembersInjector = uploadGVoicePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupVoiceViewProvider = uploadGroupVoiceViewProvider;
  }

  @Override
  public UploadGVoicePresenter get() {
    // Each call makes a new presenter from provider values taken in constructor order, and
    // injectMembers returns that instance once injected.
    return MembersInjectors.injectMembers(
        uploadGVoicePresenterMembersInjector,
        new UploadGVoicePresenter(
            ctxProvider.get(),
            httpApiServiceProvider.get(),
            uploadGroupVoiceViewProvider.get()));
  }

  /**
   * Static equivalent of the public constructor.
   */
  public static Factory<UploadGVoicePresenter> create(
      MembersInjector<UploadGVoicePresenter> uploadGVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGVoicePresenter.uploadGroupVoiceView> uploadGroupVoiceViewProvider) {
    return new UploadGVoicePresenter_Factory(
        uploadGVoicePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupVoiceViewProvider);
  }
}
