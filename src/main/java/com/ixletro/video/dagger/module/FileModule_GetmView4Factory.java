/*
 * Dagger Factory for FileModule's group-voice view; each get() call re-reads getmView4 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGVoicePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView4Factory implements Factory<UploadGVoicePresenter.uploadGroupVoiceView> {
    private final FileModule module;

    public FileModule_GetmView4Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadGVoicePresenter.uploadGroupVoiceView get() {
        // Throws NullPointerException with this message when setmView4 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView4(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGVoicePresenter.uploadGroupVoiceView> create(FileModule module) {
        return new FileModule_GetmView4Factory(module);
    }
}
