/*
 * Dagger module exposing the upload-user-avatar view that setmView5 stores; getmView5 returns the
 * field as is, so the view must be set before the component resolves it or it comes back null.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.ixletro.video.annotation;

import dagger.Provides;

@dagger.Module
public class ModifyNickNameModule {
    private UploadUAvatarPresenter.uploadUserAvatarView uploadUserAvatarView;

    @annotation.ActivityScope
    @Provides
    public UploadUAvatarPresenter.uploadUserAvatarView getmView5() {
        return uploadUserAvatarView;
    }

    public void setmView5(UploadUAvatarPresenter.uploadUserAvatarView mView) {
        this.uploadUserAvatarView = mView;
    }
}
