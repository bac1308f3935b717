/*
 * Unchecked exception carrying a numeric error code and the full response text that failed the
 * protocol checks.
 */
package poco.cn.httpprotocol.retrofit;

/*****
 *  不正确的协议格式会抛出此异常
 */
public class BeautyProtocolException extends RuntimeException {
    public final int mCode;
    public final String mOrigResp;

    public BeautyProtocolException(int code, String message, String resp) {
        super(message);
        mCode = code;
        mOrigResp = resp;
    }
}
