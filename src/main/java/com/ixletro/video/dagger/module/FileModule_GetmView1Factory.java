/*
 * Dagger Factory for FileModule's group-avatar view; each get() call re-reads getmView1 through
 * the module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView1Factory implements Factory<UploadGAvatarPresenter.uploadGroupAvatarView> {
    private final FileModule module;

    public FileModule_GetmView1Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadGAvatarPresenter.uploadGroupAvatarView get() {
        // Throws NullPointerException with this message when setmView1 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView1(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGAvatarPresenter.uploadGroupAvatarView> create(FileModule module) {
        return new FileModule_GetmView1Factory(module);
    }
}
