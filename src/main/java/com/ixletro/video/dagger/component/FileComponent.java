/*
 * Activity-scoped component over AppComponent and FileModule; it declares no injection or
 * provision methods.
 */
package com.ixletro.video.dagger.component;

import com.ixletro.video.annotation;
import com.ixletro.video.dagger.module.FileModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class, modules = FileModule.class)
public interface FileComponent {

}
