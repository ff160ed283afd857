package com.garretix.xphonesdk.net;

/**
 * 注：网络请求的返回了的异步和同步
 * T 异步请求的返回类型
 * M 同步请求的返回类型
 * K 请求体
 */
public abstract class XphoneCall<T, K, M> {
    private T mT;

    public XphoneCall(T t) {
        mT = t;
    }

    public T getT() {
        return mT;
    }

    public abstract T asyncRequest(K t);

    public abstract M syncRequest();
}
