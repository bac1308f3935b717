/*
 * Supplies the payment API client with the fixed app identity strings and version values it
 * reports, and with the endpoint URLs for orders and purchases. It is a lazily created singleton,
 * so the base URL is settled by the first caller's context and does not change afterwards. Each
 * URL method appends a `?r=Controller/Action` route to that base.
 */
package app.payment;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.api2.SignedRequestInterceptor;

import cn.garmevio.system.StubHost;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;

import org.json.JSONObject;

/**
 * Supplies the app identity, versions and endpoint URLs for the payment API; the instance is
 * handed to ApiClient.createSignedClient as its SignedRequestInfo.
 */
public class PaymentApiConfig implements SignedRequestInterceptor.SignedRequestInfo {

    private String baseUrl;

    /**
     * Holds whatever FileUtils2.getAppVersion returns for the context, and getSourceVersion
     * reports it.
     */
    private final String deviceId;

    private PaymentApiConfig(@NonNull Context context) {
        deviceId = FileUtils2.getAppVersion(context);
        // Runs before ThemeColors.isBeta is read on the next line, which picks the host.
        ThemeColors.init(context);
        // Chosen once here, so the host stays fixed for the life of the singleton.
        // The "stub.server" setting points the API at the stand-in server.
        baseUrl = StubHost.baseUrl("/payment/index.php", ThemeColors.isBeta() ? "http://beta-api.example/beauty/app/api/app_source/biz/beta/api/public/index.php" : "https://api-material.example/index.php");
    }

    private static volatile PaymentApiConfig instance;
    /**
     * Double-checked locking on the volatile field builds one instance; the context of later calls
     * is ignored.
     */
    public static PaymentApiConfig getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (PaymentApiConfig.class) {
                if (instance == null) {
                    instance = new PaymentApiConfig(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getSourceAppName() {
        return "interphoto_app_android";
    }

    @Override
    public String getSourceVersion() {
        return deviceId;
    }

    @Override
    public String getAppName() {
        return "material_platform_android";
    }

    @Override
    public String getVersion() {
        return "3.0.0";
    }

    @Override
    public String getProjectName() {
        return "interphoto";
    }

    @Override
    public JSONObject getRequestCtx() {
        // No extra request context is supplied to the signing interceptor.
        return null;
    }

    public String createOrderUrl(){
        return baseUrl + "?r=Order/CreateOrder";
    }

    public String getPaidTemplateListUrl(){
        return baseUrl + "?r=User/GetPaidTemplateList";
    }

    public String importOrderUrl(){
        return baseUrl + "?r=Unique/ImportOrder";
    }

    public String updateOrderPayConfirmStatusUrl(){
        return baseUrl + "?r=Order/UpdateOrderPayConfirmStatus";
    }

    public String getUserPaidGoodsUrl(){
        return baseUrl + "?r=User/GetUserPaidGoods";
    }

}
