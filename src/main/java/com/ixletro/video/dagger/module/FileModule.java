/*
 * Dagger module holding seven upload views: four for group avatar, image, video and voice uploads
 * and three for user image, video and voice uploads. Each view is set by a setmViewN call and
 * returned unchanged by the matching getmViewN provider, which is marked
 * @annotation.ActivityScope. Every provider reads only its own field, so the pairs share no state.
 * Callers must invoke each setter before the component resolves that binding, or the provider
 * returns null and its factory throws. Numbering runs 1 to 4 and 6 to 8; getmView5 is in
 * ModifyNickNameModule.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;
import com.ixletro.data.presenter.filepresenter.UploadGVideoPresenter;
import com.ixletro.data.presenter.filepresenter.UploadGVoicePresenter;
import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;
import com.ixletro.data.presenter.filepresenter.UploadUVideoPresenter;
import com.ixletro.data.presenter.filepresenter.UploadUVoicePresenter;
import com.ixletro.video.annotation;

import dagger.Provides;

@dagger.Module
public class FileModule {
    /**
     * Each field stays null until its setter runs, and nothing in this class resets it.
     */
    private UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView;
    private UploadGImagePresenter.uploadGroupImageView uploadGroupImageView;
    private UploadGVideoPresenter.uploadGroupVideoView uploadGroupVideoView;
    private UploadGVoicePresenter.uploadGroupVoiceView uploadGroupVoiceView;
    /**
     * FeebBackModule also provides this view type, so installing both modules on one component
     * would give Dagger a duplicate binding.
     */
    private UploadUImagePresenter.uploadUserImageView uploadUserImageView;
    private UploadUVideoPresenter.uploadUserVideoView uploadUserVideoView;
    private UploadUVoicePresenter.uploadUserVoiceView uploadUserVoiceView;

    //组件的上传头像
    @annotation.ActivityScope
    @Provides
    public UploadGAvatarPresenter.uploadGroupAvatarView getmView1() {
        // Returns the field as stored, which is the object last passed to setmView1, or null if
        // none was passed.
        return uploadGroupAvatarView;
    }

    public void setmView1(UploadGAvatarPresenter.uploadGroupAvatarView mView1) {
        this.uploadGroupAvatarView = mView1;
    }

    //组件的上传图片
    @annotation.ActivityScope
    @Provides
    public UploadGImagePresenter.uploadGroupImageView getmView2() {
        return uploadGroupImageView;
    }

    public void setmView2(UploadGImagePresenter.uploadGroupImageView mView2) {
        this.uploadGroupImageView = mView2;
    }

    //组的上传视频
    @annotation.ActivityScope
    @Provides
    public UploadGVideoPresenter.uploadGroupVideoView getmView3() {
        return uploadGroupVideoView;
    }

    public void setmView3(UploadGVideoPresenter.uploadGroupVideoView mView3) {
        this.uploadGroupVideoView = mView3;
    }

    //组件的上传语音
    @annotation.ActivityScope
    @Provides
    public UploadGVoicePresenter.uploadGroupVoiceView getmView4() {
        return uploadGroupVoiceView;
    }

    public void setmView4(UploadGVoicePresenter.uploadGroupVoiceView mView4) {
        this.uploadGroupVoiceView = mView4;
    }

    /**
     * 个人中心上传图片
     */
    @Provides
    @annotation.ActivityScope
    public UploadUImagePresenter.uploadUserImageView getmView6() {
        return uploadUserImageView;
    }

    /**
     * Unlike the other setters, this one names its parameter after the field, so the this. prefix
     * is what makes it assign the field rather than the parameter.
     */
    public void setmView6(UploadUImagePresenter.uploadUserImageView uploadUserImageView) {
        this.uploadUserImageView = uploadUserImageView;
    }

/**
 * 个人中心上传视频
 */
@Provides
@annotation.ActivityScope
public UploadUVideoPresenter.uploadUserVideoView getmView7() {
    return uploadUserVideoView;
}

    public void setmView7(UploadUVideoPresenter.uploadUserVideoView mView7) {
        this.uploadUserVideoView = mView7;
    }

    /**
     * 个人中心上传语音
     */
    @Provides
    @annotation.ActivityScope
    public UploadUVoicePresenter.uploadUserVoiceView getmView8() {
        return uploadUserVoiceView;
    }

    public void setmView8(UploadUVoicePresenter.uploadUserVoiceView mView8) {
        this.uploadUserVoiceView = mView8;
    }
}
