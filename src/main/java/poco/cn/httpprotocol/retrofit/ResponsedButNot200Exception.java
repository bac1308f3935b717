/*
 * Deprecated package-private checked exception with an optional cause; just builds one without a
 * cause.
 */
package poco.cn.httpprotocol.retrofit;

@Deprecated
class ResponsedButNot200Exception extends Exception {
    public ResponsedButNot200Exception() {
        super();
    }

    public ResponsedButNot200Exception(Throwable cause) {
        super(cause);
    }

    public static ResponsedButNot200Exception just() {
        return new ResponsedButNot200Exception();
    }
}
