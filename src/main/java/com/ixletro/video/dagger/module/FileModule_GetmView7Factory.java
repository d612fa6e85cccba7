/*
 * Dagger Factory for FileModule's user-video view; each get() call re-reads getmView7 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUVideoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView7Factory implements Factory<UploadUVideoPresenter.uploadUserVideoView> {
    private final FileModule module;

    public FileModule_GetmView7Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadUVideoPresenter.uploadUserVideoView get() {
        // Throws NullPointerException with this message when setmView7 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView7(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadUVideoPresenter.uploadUserVideoView> create(FileModule module) {
        return new FileModule_GetmView7Factory(module);
    }
}
