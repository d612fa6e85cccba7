/*
 * Base RxJava observer that unwraps BaseBean responses. onNext sends code 200 to Success with the
 * data cast to T, other codes to error, and non-BaseBean values to FeedSuccess, while onError maps
 * every failure to error with code 400. The Disposable from onSubscribe is kept so that
 * CloseRequest can cancel the request.
 */
package com.ixletro.data.retrofit;

import com.ixletro.joylibrary.bean.requestbean.BaseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;

public abstract class RxObserver<T> implements Observer {

    private Disposable d;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(Object baseBeanResponse) {

        if (baseBeanResponse instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) baseBeanResponse;
            int code = baseBean.getCode();
            if (code == 200) {
                Success((T) baseBean.getData(), baseBean.getMsg());
            } else {
                error(code, baseBean.getMsg());
            }

        } else {
            FeedSuccess(baseBeanResponse);
        }


    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        if (e instanceof InterruptedIOException) {
            error(400, "http connect fail");
        } else {
            // getMessage can be null, so implementations of error must accept a null msg.
            error(400, e.getMessage());
        }


    }

    @Override
    public void onComplete() {

    }

    public abstract void Success(T t, String msg);

    public abstract void error(int httpCode, String msg);

    public abstract void FeedSuccess(Object data);

    public Disposable getDisposable() {
        return d;
    }

    public void CloseRequest() {
        if (d != null)
            d.dispose();
    }
}
