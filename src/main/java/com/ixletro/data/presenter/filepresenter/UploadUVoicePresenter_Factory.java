/*
 * Supplies UploadUVoicePresenter instances: each get() call requests the Context, HttpApiService
 * and view from their Providers, builds the presenter, and then runs the MembersInjector over it.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadUVoicePresenter_Factory implements Factory<UploadUVoicePresenter> {
  private final MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider;

  public UploadUVoicePresenter_Factory(
      MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider) {
    this.uploadUVoicePresenterMembersInjector = uploadUVoicePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserVoiceViewProvider = uploadUserVoiceViewProvider;
  }

  @Override
  public UploadUVoicePresenter get() {
    // The constructor receives provider values in its parameter order, and injected members are
    // set only afterwards. The constructor must therefore not use them, and the returned object is
    // the one from injectMembers.
    return MembersInjectors.injectMembers(
        uploadUVoicePresenterMembersInjector,
        new UploadUVoicePresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserVoiceViewProvider.get()));
  }

  /**
   * Static alternative to the constructor. The factory caches nothing, so every get() creates a
   * separate presenter.
   */
  public static Factory<UploadUVoicePresenter> create(
      MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider) {
    return new UploadUVoicePresenter_Factory(
        uploadUVoicePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserVoiceViewProvider);
  }
}
