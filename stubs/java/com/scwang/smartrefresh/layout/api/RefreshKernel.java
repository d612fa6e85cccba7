/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the handle a header or footer gets
 * in onInitialized. The project's headers take it but call nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
