/*
 * Observer base for wrapped responses whose subscribe and complete hooks default to no-ops.
 * onError routes protocol-format failures and unresolved host names to two overridable hooks.
 */
package poco.cn.httpprotocol.callback;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.net.UnknownHostException;

import poco.cn.httpprotocol.BeautyHttpResponse;
import poco.cn.httpprotocol.retrofit.BeautyProtocolException;

public abstract class BeautyHttpObserver <T> implements Observer<BeautyHttpResponse<T>> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    public void onUnknownHost(UnknownHostException e) {

    }

    public void onProtocolError(BeautyProtocolException e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // Any other error type is dropped unless a subclass overrides onError.
        if (e instanceof BeautyProtocolException) {
            onProtocolError((BeautyProtocolException)e);
        } else if (e instanceof UnknownHostException) {
            onUnknownHost((UnknownHostException) e);
        }
    }


}
