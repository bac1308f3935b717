// Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.sdk), under the R8 name its caller uses.
package cn.com.chinatelecom.account.sdk.a;

public class b {
    /** The title of the carrier's privacy agreement. */
    public static String h() {
        return "天翼账号服务与隐私协议";
    }
}
