/*
 * Dagger Factory for the upload-user-image view bound in FeebBackModule, reading the module's
 * field through getView1 on each get() call.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeebBackModule_GetView1Factory implements Factory<UploadUImagePresenter.uploadUserImageView> {
    private final FeebBackModule module;

    public FeebBackModule_GetView1Factory(FeebBackModule module) {
        this.module = module;
    }

    @Override
    public UploadUImagePresenter.uploadUserImageView get() {
        // If setView1 was never called, getView1 returns null and checkNotNull throws
        // NullPointerException here instead of injecting null.
        return Preconditions.checkNotNull(module.getView1(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadUImagePresenter.uploadUserImageView> create(FeebBackModule module) {
        return new FeebBackModule_GetView1Factory(module);
    }
}
