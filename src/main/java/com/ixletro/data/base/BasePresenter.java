package com.ixletro.data.base;

/**
 * Base of the MVP presenters.
 */
public abstract class BasePresenter {

    public abstract void attach();

    public abstract void detach();
}
