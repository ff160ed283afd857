/*
 * Adapts an RxJava observer to the app's response type and splits outcomes into three subclass
 * hooks. Each emitted item is cast to T and goes to onSuccess when the response reports success,
 * otherwise to onResponseError. Stream errors go to onFailure with a flag saying whether they are
 * network-related. Exceptions thrown by these hooks are printed and swallowed, so they do not
 * travel back into the stream.
 */
package com.garretix.easygame.net;

import io.reactivex.Observer;

import android.accounts.NetworkErrorException;
import android.widget.Toast;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.AppContext;
import com.garretix.sdk.common.Logger;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.http2.StreamResetException;

import retrofit2.HttpException;

/**
 * Implements the raw Observer type, so onNext receives Object and relies on an unchecked cast to
 * T.
 */
public abstract class BaseObserver<T extends BaseResponse> implements Observer {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable b) {

    }

    @Override
    public void onNext(Object t) {
        dispatchResponse((T) t);
    }

    public void dispatchResponse(T response) {
        if (response.isSuccess()) {
            try {
                onSuccess(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onResponseError(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            // An SSL peer failure shows a toast and is then reported to onFailure.
            if (e instanceof SSLPeerUnverifiedException) {
                Logger.error("BaseObserver", "SSLPeerUnverifiedException " + e.getMessage());
                Toast.makeText(AppContext.getContext(), "非安全访问", Toast.LENGTH_LONG).show();
                onFailure(e, true);
            } else if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof HttpException
                    || e instanceof NoRouteToHostException
                    || e instanceof StreamResetException) {
                // Connection, DNS, timeout, HTTP status and stream-reset errors count as network
                // errors; any other throwable is reported with networkError false.
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onComplete() {

    }

    /**
     * Default handling for a non-success response: logs its errcode and, for 10006, logs the user
     * out. Overrides that want the logout must call super.
     */
    protected void onResponseError(T response) throws Exception {
            Logger.debug("retrofit", "error code: " + response.errcode);
            if (response.errcode == 10006) {
                TokenManager.getInstance().logout();
            }
    }

    /**
     * 只处理网络请求成功的返回结果
     */
    protected abstract void onSuccess(T response) throws Exception;


    protected abstract void onFailure(Throwable e, boolean networkError) throws Exception;
}
