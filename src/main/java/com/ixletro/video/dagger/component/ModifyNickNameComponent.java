/*
 * Activity-scoped component over AppComponent and ModifyNickNameModule that injects three setting
 * activities; its Builder throws unless an AppComponent is set.
 */
package com.ixletro.video.dagger.component;

import com.ixletro.video.activity.setting.ModifyNickNameActivity;
import com.ixletro.video.activity.setting.PonyEditInfoActivity;
import com.ixletro.video.activity.setting.SecurityActivity;
import com.ixletro.video.annotation;
import com.ixletro.video.dagger.module.ModifyNickNameModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class, modules = ModifyNickNameModule.class)
public interface ModifyNickNameComponent {
    void inject(ModifyNickNameActivity modifyNickNameActivity);//需要注入的 Activity 或 Fragment 写在这里
    /**
     * The only one of the three targets that receives a presenter; the other two get nothing
     * injected.
     */
    void inject(PonyEditInfoActivity ponyEditInfoActivity);
    void inject(SecurityActivity securityActivity);
}
