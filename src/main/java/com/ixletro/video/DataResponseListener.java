package com.ixletro.video;

/**
 * One-shot result callback: the picked value, or a failure message.
 */
public interface DataResponseListener<T> {
    void onNext(T data);

    void onFailed(String message);
}
