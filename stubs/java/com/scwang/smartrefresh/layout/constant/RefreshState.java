/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh states the headers,
 * footers and the layout pass around.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
