/*
 * Supplies HttpApiService instances to Dagger by passing each get() call on to the AppModule it
 * wraps and rejecting a null result.
 */
package com.ixletro.video.dagger.module;

import com.ixletro.data.api.HttpApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGetFileApiServiceFactory implements Factory<HttpApiService> {
    private final AppModule module;


    public AppModule_ProvideGetFileApiServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HttpApiService get() {
        // The module method runs on every get() call, and a null return makes checkNotNull throw
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideGetFileApiService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpApiService> create(AppModule module) {
        return new AppModule_ProvideGetFileApiServiceFactory(module);
    }


}
