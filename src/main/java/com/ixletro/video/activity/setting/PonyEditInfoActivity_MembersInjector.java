/*
 * Fills the uploadUAvatarPresenter field of PonyEditInfoActivity from a Dagger Provider, asking
 * the provider once on each injection. The factory method and the static setter give the same
 * result as injectMembers.
 */
package com.ixletro.video.activity.setting;

import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PonyEditInfoActivity_MembersInjector implements MembersInjector<PonyEditInfoActivity> {
  private final Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider;

  public PonyEditInfoActivity_MembersInjector(
      Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    this.uploadUAvatarPresenterProvider = uploadUAvatarPresenterProvider;
  }

  public static MembersInjector<PonyEditInfoActivity> create(
      Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    return new PonyEditInfoActivity_MembersInjector(uploadUAvatarPresenterProvider);
  }

  @Override
  public void injectMembers(PonyEditInfoActivity instance) {
    // A null activity is rejected up front with a clear message rather than failing on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadUAvatarPresenter = uploadUAvatarPresenterProvider.get();
  }

  /**
   * Sets the field directly, without the null check that injectMembers makes.
   */
  public static void injectUploadUAvatarPresenter(PonyEditInfoActivity instance,
      Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    instance.uploadUAvatarPresenter = uploadUAvatarPresenterProvider.get();
  }
}
