package poco.cn.httpprotocol;

/**
 * The reply of a Beauty backend as BeautyResponseBodyConverter rebuilds it: the rest code (0 for
 * success), its message, and the parsed ret_data (null unless the code is 0).
 */
public class BeautyHttpResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
