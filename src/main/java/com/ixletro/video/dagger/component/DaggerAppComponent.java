/*
 * Wires the app graph from a required AppModule. Each binding's factory is wrapped in DoubleCheck,
 * so the first get creates the value and later gets on the same component return that cached
 * instance. build refuses to run without the module.
 */
package com.ixletro.video.dagger.component;

import android.content.Context;

import com.google.gson.Gson;
import com.ixletro.data.api.HttpApiService;
import com.ixletro.video.dagger.module.AppModule;
import com.ixletro.video.dagger.module.AppModule_ProvideContextFactory;
import com.ixletro.video.dagger.module.AppModule_ProvideGetFileApiServiceFactory;
import com.ixletro.video.dagger.module.AppModule_ProvideGsonFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The app-wide graph: one Context, one Gson and one HttpApiService per component, all from
 * AppModule.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<HttpApiService> provideGetFileApiServiceProvider;

  private Provider<Gson> provideGsonProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created lazily here; no module method runs until the first accessor call.
   */
  private void initialize(final Builder builder) {

    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideGetFileApiServiceProvider =
        DoubleCheck.provider(AppModule_ProvideGetFileApiServiceFactory.create(builder.appModule));

    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public HttpApiService getFileApiService() {
    return provideGetFileApiServiceProvider.get();
  }

  @Override
  public Gson Gson() {
    return provideGsonProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Building without appModule throws IllegalStateException rather than failing later inside a
      // provider.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected immediately with a NullPointerException.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
