/*
 * Activity-scoped component that combines Context and HttpApiService from AppComponent with
 * FeebBackModule's bindings to fill FeedBackActivity's injected members.
 */
package com.ixletro.video.dagger.component;

import com.ixletro.video.activity.setting.FeedBackActivity;
import com.ixletro.video.annotation;
import com.ixletro.video.dagger.module.FeebBackModule;

import dagger.Component;

@annotation.ActivityScope  //依赖关系可以理解为，FeebBackComponent获取AppComponent中的东西作为使用
@Component(dependencies = AppComponent.class, modules = FeebBackModule.class)
public interface FeebBackComponent {
    void inject(FeedBackActivity feedBackActivity);//需要注入的 Activity 或 Fragment 写在这里
}
