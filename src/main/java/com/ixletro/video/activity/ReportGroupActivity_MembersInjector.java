/*
 * Supplies ReportGroupActivity with its upload presenter: the activity asks the provider it was
 * given for an instance and stores the result in uploadGImagePresenter. injectMembers rejects a
 * null activity with NullPointerException, while the static helper does the same assignment
 * without that check.
 */
package com.ixletro.video.activity;

import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportGroupActivity_MembersInjector implements MembersInjector<ReportGroupActivity> {
  private final Provider<UploadGImagePresenter> uploadGImagePresenterProvider;

  public ReportGroupActivity_MembersInjector(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    this.uploadGImagePresenterProvider = uploadGImagePresenterProvider;
  }

  public static MembersInjector<ReportGroupActivity> create(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    return new ReportGroupActivity_MembersInjector(uploadGImagePresenterProvider);
  }

  @Override
  public void injectMembers(ReportGroupActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the same presenter comes back depends on the
    // provider.
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }

  public static void injectUploadGImagePresenter(ReportGroupActivity instance,
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }
}
