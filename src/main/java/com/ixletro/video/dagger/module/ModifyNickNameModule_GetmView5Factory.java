/*
 * Dagger Factory for the user-avatar view in ModifyNickNameModule; create and the constructor only
 * capture the module, and each get() call invokes getmView5 afresh.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModifyNickNameModule_GetmView5Factory implements Factory<UploadUAvatarPresenter.uploadUserAvatarView> {
    private final ModifyNickNameModule module;

    public ModifyNickNameModule_GetmView5Factory(ModifyNickNameModule module) {
        this.module = module;
    }

    @Override
    public UploadUAvatarPresenter.uploadUserAvatarView get() {
        // A null from getmView5, meaning setmView5 was skipped, makes checkNotNull throw
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(module.getmView5(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadUAvatarPresenter.uploadUserAvatarView> create(ModifyNickNameModule module) {
        return new ModifyNickNameModule_GetmView5Factory(module);
    }
}
