/*
 * Dagger module exposing one group-avatar view marked @annotation.ActivityScope, set by
 * setUploadGroupAvatarView and returned unchanged by getUploadGroupAvatarView; set it before the
 * component resolves the binding, or null is returned.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.ixletro.video.annotation;

import dagger.Provides;

@dagger.Module
public class UpdateAvatarModule {
    private  UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView;
    //组件的上传头像
    @annotation.ActivityScope
    @Provides
    public UploadGAvatarPresenter.uploadGroupAvatarView getUploadGroupAvatarView()
    {
        return uploadGroupAvatarView;
    }
    public void setUploadGroupAvatarView(UploadGAvatarPresenter.uploadGroupAvatarView mView1)
    {
        this.uploadGroupAvatarView=mView1;
    }
}
