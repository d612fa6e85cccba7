/*
 * Activity-scoped component over AppComponent and ReportModule whose single method fills
 * ReportGroupActivity's injected members.
 */
package com.ixletro.video.dagger.component;

import com.ixletro.video.activity.ReportGroupActivity;
import com.ixletro.video.annotation;
import com.ixletro.video.dagger.module.ReportModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class, modules = ReportModule.class)
public interface ReportComponent {
    void inject(ReportGroupActivity reportGroupActivity);
}
