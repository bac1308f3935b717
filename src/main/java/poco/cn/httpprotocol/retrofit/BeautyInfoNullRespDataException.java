package poco.cn.httpprotocol.retrofit;

import androidx.annotation.Nullable;

import poco.cn.httpprotocol.BeautyHttpResponse;

/**
 * Deprecated package-private checked exception that keeps an optional response object alongside an
 * optional cause. just is a shorthand for the constructor without a cause.
 */
@Deprecated
class BeautyInfoNullRespDataException extends Exception {
    /**
     * May be null.
     */
    private final BeautyHttpResponse mResp;

    public BeautyInfoNullRespDataException(Throwable cause, @Nullable BeautyHttpResponse resp) {
        super(cause);
        mResp = resp;
    }

    public BeautyInfoNullRespDataException(@Nullable BeautyHttpResponse resp) {
        super();
        mResp = resp;
    }

    public static BeautyInfoNullRespDataException just(@Nullable BeautyHttpResponse resp) {
        return new BeautyInfoNullRespDataException(resp);
    }
}
