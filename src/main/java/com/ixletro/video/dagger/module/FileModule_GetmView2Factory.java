/*
 * Dagger Factory for FileModule's group-image view; each get() call re-reads getmView2 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView2Factory implements Factory<UploadGImagePresenter.uploadGroupImageView> {
    private final FileModule module;

    public FileModule_GetmView2Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadGImagePresenter.uploadGroupImageView get() {
        // Throws NullPointerException with this message when setmView2 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView2(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGImagePresenter.uploadGroupImageView> create(FileModule module) {
        return new FileModule_GetmView2Factory(module);
    }
}
