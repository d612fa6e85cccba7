package com.ixletro.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Holder of the project's Dagger scopes.
 */
public final class annotation {

    private annotation() {
    }

    /**
     * One instance per activity component.
     */
    @Scope
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ActivityScope {
    }
}
