/*
 * Dagger Factory for ReportModule's group-image view, calling getmView1 on the captured module
 * each time get() runs.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportModule_GetmView1Factory implements Factory<UploadGImagePresenter.uploadGroupImageView> {
    private final ReportModule module;

    public ReportModule_GetmView1Factory(ReportModule module) {
        this.module = module;
    }

    @Override
    public UploadGImagePresenter.uploadGroupImageView get() {
        // Fails with NullPointerException carrying this message when no view was set through
        // setmView1 beforehand.
        return Preconditions.checkNotNull(module.getmView1(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UploadGImagePresenter.uploadGroupImageView> create(ReportModule module) {
        return new ReportModule_GetmView1Factory(module);
    }
}
