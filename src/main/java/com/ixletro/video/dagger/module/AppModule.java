/*
 * Holds the application instance and exposes three bindings built from it. The component caches
 * each one.
 */
package com.ixletro.video.dagger.module;

import android.content.Context;

import com.google.gson.Gson;
import com.ixletro.data.api.HttpApiService;
import com.ixletro.data.retrofit.RetrofitHelper;
import com.ixletro.video.applicatioin.Iapplication;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * App-wide bindings: the application as Context, its Gson, and the HTTP upload API.
 */
@Module
public class AppModule {
    private final Iapplication application;

    public AppModule(Iapplication application) {
        this.application = application;
    }

    @Singleton
    @Provides
    Context provideContext() {
        return application;
    }

    /**
     * Returns the application's own Gson rather than building a new one.
     */
    @Singleton
    @Provides
    Gson provideGson() {
        return application.getmGson();
    }

    @Singleton
    @Provides
    HttpApiService provideGetFileApiService() {
        // The HTTP service is built from the application's context.
        return RetrofitHelper.createHttpApiService(application);
    }
}
