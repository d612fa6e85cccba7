/*
 * Root component over AppModule that exposes Context, HttpApiService and Gson to the activity
 * components that list it as a dependency; Initializer builds it from an Iapplication.
 */
package com.ixletro.video.dagger.component;

import android.content.Context;

import com.google.gson.Gson;
import com.ixletro.data.api.HttpApiService;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.dagger.module.AppModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * AppComponent<br>
 * 网络请求提供彻底的服务，通用的在此提供
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    Context context();//提供 Context 实例, 方法名可以随意写, 但是方法的返回类型必须是要获取的对象的类型

    HttpApiService getFileApiService();//提供可以进行网络请求的 HttpApiService 实例, 方法名可以随意写, 但是方法的返回类型必须是要获取的对象的类型

    Gson Gson();//Gson的实例

    final class Initializer {  //组件初始化
        private Initializer() {
        }

        public static AppComponent init(Iapplication application) {
            // Each call builds a new component, so singleton bindings are shared only by callers
            // holding the same instance.
            return DaggerAppComponent.builder().appModule(new AppModule(application)).build();
        }


    }
}
