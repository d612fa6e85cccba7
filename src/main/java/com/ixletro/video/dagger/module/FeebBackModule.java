/*
 * Dagger module exposing the upload-user-image view stored by setView1; call setView1 before the
 * component resolves the binding, because getView1 returns the field as is, null included.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;
import com.ixletro.video.annotation;

import dagger.Provides;

@dagger.Module
public class FeebBackModule {
    private UploadUImagePresenter.uploadUserImageView uploadUserImageView;

    @annotation.ActivityScope
    @Provides
    public UploadUImagePresenter.uploadUserImageView getView1() {
        return uploadUserImageView;
    }

    public void setView1(UploadUImagePresenter.uploadUserImageView mView) {
        this.uploadUserImageView = mView;
    }

}
