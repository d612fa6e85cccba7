/*
 * Calls AppModule.provideGson again on every get; caching is done by the component's DoubleCheck
 * wrapper.
 */
package com.ixletro.video.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Gson by delegating to the module's provideGson on every get call.
 */
public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
    private final AppModule module;

    public AppModule_ProvideGsonFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // A null Gson from the module fails here with a NullPointerException.
        return Preconditions.checkNotNull(module.provideGson(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(AppModule module) {
        return new AppModule_ProvideGsonFactory(module);
    }
}
