/*
 * Dagger Factory for the group-avatar view of UpdateAvatarModule; create builds a new instance
 * around the module, and each get() call delegates to getUploadGroupAvatarView.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpdateAvatarModule_GetUploadGroupAvatarViewFactory implements Factory<UploadGAvatarPresenter.uploadGroupAvatarView> {
    private final UpdateAvatarModule module;

    public UpdateAvatarModule_GetUploadGroupAvatarViewFactory(UpdateAvatarModule module) {
        this.module = module;
    }

    @Override
    public UploadGAvatarPresenter.uploadGroupAvatarView get() {
        // If setUploadGroupAvatarView was not called first, the provider returns null and
        // checkNotNull throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.getUploadGroupAvatarView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGAvatarPresenter.uploadGroupAvatarView> create(UpdateAvatarModule module) {
        return new UpdateAvatarModule_GetUploadGroupAvatarViewFactory(module);
    }
}
