/*
 * Adapts an RxJava Observer to two callbacks: each non-null item is turned into a JSON string with
 * fastjson and passed to onNetSuccess, and an error goes to onNetError; the subscription is
 * disposed after either one.
 */
package com.melriza.njgjj.launcher.util.selfnet;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver implements Observer {
    private Disposable disposable;

    //注册
    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    //成功
    @Override
    public void onNext(Object data) {
        if (data != null) {
            onNetSuccess(JSONObject.toJSONString(data));
        }
        disposable.dispose();
    }

    //失败
    @Override
    public void onError(Throwable e) {
        onNetError(e);
        disposable.dispose();
    }

    //完成
    @Override
    public void onComplete() {
    }

    protected abstract void onNetError(Throwable e);

    protected abstract void onNetSuccess(String s);

}
