/*
 * Dagger Factory for FileModule's user-image view; each get() call re-reads getmView6 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView6Factory implements Factory<UploadUImagePresenter.uploadUserImageView> {
    private final FileModule module;

    public FileModule_GetmView6Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadUImagePresenter.uploadUserImageView get() {
        // Throws NullPointerException with this message when setmView6 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView6(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadUImagePresenter.uploadUserImageView> create(FileModule module) {
        return new FileModule_GetmView6Factory(module);
    }
}
