/*
 * Dagger module exposing the upload-group-image view stored by setmView1; because getmView1
 * returns the field unchanged, setmView1 must run before the component resolves this binding.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;
import com.ixletro.video.annotation;

import dagger.Provides;

@dagger.Module
public class ReportModule {
    private UploadGImagePresenter.uploadGroupImageView uploadGroupImageView1;

    @annotation.ActivityScope
    @Provides
    public UploadGImagePresenter.uploadGroupImageView getmView1() {
        return uploadGroupImageView1;
    }

    public void setmView1(UploadGImagePresenter.uploadGroupImageView mView) {
        this.uploadGroupImageView1 = mView;
    }
}
