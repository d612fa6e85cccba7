/*
 * Fills FeedBackActivity's upload presenter field from a provider. The provider's get is called
 * once for each injection.
 */
package com.ixletro.video.activity.setting;

import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the image upload presenter from its provider into FeedBackActivity's non-private
 * uploadUImagePresenter field.
 */
public final class FeedBackActivity_MembersInjector implements MembersInjector<FeedBackActivity> {
  private final Provider<UploadUImagePresenter> uploadUImagePresenterProvider;

  public FeedBackActivity_MembersInjector(
      Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    this.uploadUImagePresenterProvider = uploadUImagePresenterProvider;
  }

  public static MembersInjector<FeedBackActivity> create(
      Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    return new FeedBackActivity_MembersInjector(uploadUImagePresenterProvider);
  }

  /**
   * A null activity fails at once with a NullPointerException, before the provider is asked.
   */
  @Override
  public void injectMembers(FeedBackActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadUImagePresenter = uploadUImagePresenterProvider.get();
  }

  /**
   * Performs the same assignment as injectMembers, but without the null check on the instance.
   */
  public static void injectUploadUImagePresenter(FeedBackActivity instance,
      Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    instance.uploadUImagePresenter = uploadUImagePresenterProvider.get();
  }
}
