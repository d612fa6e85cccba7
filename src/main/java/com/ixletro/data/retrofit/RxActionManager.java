/*
 * Contract for registering, cancelling, removing and cancelling all RxJava disposables, keyed by
 * tag.
 */
package com.ixletro.data.retrofit;

import io.reactivex.disposables.CompositeDisposable;

public interface RxActionManager<T> {
    //增加事件
    void add(T tag, CompositeDisposable disposable);

    //单个停止
    void cancel(T tag);

    //移除单个
    void remove(T tag);

    //停止全部
    void cancelAll();
}
