/*
 * Dagger Factory for FileModule's user-voice view; each get() call re-reads getmView8 through the
 * module instance it was built with.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUVoicePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView8Factory implements Factory<UploadUVoicePresenter.uploadUserVoiceView> {
    private final FileModule module;

    public FileModule_GetmView8Factory(FileModule module) {
        this.module = module;
    }

    @Override
    public UploadUVoicePresenter.uploadUserVoiceView get() {
        // Throws NullPointerException with this message when setmView8 has not supplied a view
        // before injection.
        return Preconditions.checkNotNull(module.getmView8(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadUVoicePresenter.uploadUserVoiceView> create(FileModule module) {
        return new FileModule_GetmView8Factory(module);
    }
}
