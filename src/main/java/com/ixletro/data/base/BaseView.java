package com.ixletro.data.base;

/**
 * Marker of the views the presenters report to.
 */
public interface BaseView {
}
