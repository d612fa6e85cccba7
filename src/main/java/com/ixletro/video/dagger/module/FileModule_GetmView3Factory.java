/*
 * Dagger Factory for FileModule's group-video view; each get() call re-reads getmView3 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGVideoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView3Factory implements Factory<UploadGVideoPresenter.uploadGroupVideoView> {
    private final FileModule module;

    public FileModule_GetmView3Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadGVideoPresenter.uploadGroupVideoView get() {
        // Throws NullPointerException with this message when setmView3 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView3(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGVideoPresenter.uploadGroupVideoView> create(FileModule module) {
        return new FileModule_GetmView3Factory(module);
    }
}
