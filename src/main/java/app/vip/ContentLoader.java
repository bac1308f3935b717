package app.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api2.ApiResponse;
import app.payment.api.PaymentApiClient;
import app.payment.api.model.GoodsListResult;
import app.payment.api.model.OrderResult;
import app.payment.api.model.PaidTemplateResult;
import app.payment.api.model.StateResponse;
import app.payment.api.model.UpdateOrderResult;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.store.api.model.GoodsItem;
import cn.garmevio.store.api.model.OrderRecord;
import cn.garmevio.tianutils.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static entry point for payment and VIP requests. Each request runs on a shared cached thread
 * pool, and its result is always delivered on the main thread.
 */
public final class ContentLoader {

    private static Executor executor;
    private static Handler mainHandler;

    public static void loadTheme(@NonNull Context context,
                                 @NonNull String templateId, int period,
                                 @Nullable String paymentMethod,
                                 @NonNull ResultCallback<OrderResult> callback) {
        // The callback receives code -3 when the server answers 205, code 0 with the response for
        // any other answer, -2 when there is no response, and -1 when no credentials are stored.
        executor.execute(new ThemeTask(context, callback, period, templateId, paymentMethod));
    }

    public static void checkProduct(@NonNull Context context,
                                    @NonNull String orderId,
                                    @NonNull ResultCallback<Boolean> callback) {
        executor.execute(new ProductTask(context, callback, orderId));
    }

    public static void syncState(@NonNull Context context,
                                 @NonNull String token,
                                 @NonNull String uid,
                                 @NonNull ResultCallback<Boolean> callback) {

        SyncStateTask task = new SyncStateTask(context, callback);
        task.setCredentials(token, uid);
        executor.execute(task);
    }

    /**
     * A null token or uid is allowed here. BaseLoadTask then falls back to the stored account.
     */
    public static void loadVip(@NonNull Context context, String token, String uid, @NonNull ResultCallback<Boolean> callback) {

        VipTask task = new VipTask(context, callback);
        task.setCredentials(token, uid);
        executor.execute(task);
    }

    public static void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }

    private static class VipTask extends ContentLoader.BaseLoadTask<Boolean> {

        public VipTask(@NonNull Context context, @NonNull ResultCallback<Boolean> callback) {
            super(context, callback);
        }

        @Override
        Result<Boolean> fetch(@NonNull Context context, @NonNull String token, @NonNull String uid) {
            GoodsListResult.OrderItem item = new GoodsListResult.OrderItem(String.valueOf(52), FileUtils2.getAppVersion(context), null, null);
            GoodsListResult orderResult = PaymentApiClient.getInstance(context).importOrder(token, uid, item);
            if (orderResult == null) return null;
            if (orderResult.goodsList != null && !orderResult.goodsList.isEmpty()) {
                GoodsItem response = orderResult.goodsList.get(0);
                ContentLoader.Result<Boolean> result = new ContentLoader.Result<>();

                result.code = 0;
                // True only when the first goods item has code 0 and a positive orderCode. An
                // empty or missing goods list returns null, which the caller sees as code -2.
                result.data = response.code == 0 && response.orderCode > 0;
                return result;
            }

            return null;
        }
    }

    private static class ProductTask extends ContentLoader.BaseLoadTask<Boolean> {

        @NonNull
        private final String orderId;

        ProductTask(@NonNull Context context,
                    @NonNull ResultCallback<Boolean> callback,
                    @NonNull String orderId) {
            super(context, callback);
            this.orderId = orderId;
        }

        @Override
        Result<Boolean> fetch(@NonNull Context context,
                              @NonNull String token,
                              @NonNull String uid) {
            UpdateOrderResult response =
                    PaymentApiClient.getInstance(context).updateOrderPayConfirmStatus(token, uid, orderId);
            if (response == null) {
                return null;
            }

            ContentLoader.Result<Boolean> data = new ContentLoader.Result<>();
            data.code = 0;
            data.data = response.updateResult;
            return data;
        }
    }

    private static class ThemeTask extends BaseLoadTask<OrderResult> {

        private final int period;

        @Nullable
        private final String paymentMethod;

        @NonNull
        private final String templateId;

        ThemeTask(@NonNull Context context,
                  @NonNull ResultCallback<OrderResult> callback,
                  int period,
                  @NonNull String templateId,
                  @Nullable String paymentMethod) {
            super(context, callback);
            this.period = period;
            this.templateId = templateId;
            this.paymentMethod = paymentMethod;
        }

        @Override
        Result<OrderResult> fetch(@NonNull Context context,
                                  @NonNull String token,
                                  @NonNull String uid) {
            ApiResponse response = PaymentApiClient.getInstance(context)
                    .createOrder(token, uid, period, templateId, paymentMethod);
            if (response == null) return null;
            Result result = new Result<>();
            // Only 205 is singled out, as code -3 with no data. Every other server code is still
            // reported as code 0, with the raw response as data.
            if (response.code == 205) {
                result.code = -3;
            } else {
                result.code = 0;
                result.data = response;
            }
            return result;
        }
    }

    private static class SyncStateTask extends BaseLoadTask<Boolean> {

        SyncStateTask(@NonNull Context context, @NonNull ResultCallback<Boolean> callback) {
            super(context, callback);
        }

        @Override
        Result<Boolean> fetch(@NonNull Context context,
                              @NonNull String token,
                              @NonNull String uid) {

            StateResponse response = PaymentApiClient.getInstance(context).getPaidGoods(uid, token);
            PaidTemplateResult templateResponse = PaymentApiClient.getInstance(context).getPaidTemplateList(uid);

            Result<Boolean> result = new Result<>();
            result.code = 0;
            result.data = false;
            // If either call fails, the result is code 0 with data false and VipManager is left
            // untouched. Both responses must be 200 before anything is applied.
            if (response == null
                    || response.code != 200) {
                return result;
            }
            if (templateResponse == null || templateResponse.code != 200) {
                return result;
            }

            final String vipTipFinal;
            final boolean paid, vip;

            boolean[] flags = new boolean[2];
            String[] vipTipArr = new String[1];
            // No records means not paid and not active, with a null tip.
            if (response.orderRecords == null || response.orderRecords.isEmpty()) {
                vipTipFinal = null;
                paid = false;
                vip = false;
            } else {
                // the first finished record wins; otherwise note whether any record is active
                for (OrderRecord record : response.orderRecords) {
                    if (record.isFinished()) {
                        vipTipArr[0] = record.getGoodsId();
                        flags[0] = true;
                        // A finished record clears any active flag seen earlier. For example,
                        // [active, finished] gives paid=true, vip=false, and [active, pending]
                        // gives paid=false, vip=true.
                        flags[1] = false;
                        break;
                    }
                    if (record.isActive()) {
                        flags[1] = true;
                    }
                }
                vipTipFinal = vipTipArr[0];
                paid = flags[0];
                vip = flags[1];
            }

            List<String> tagList = new ArrayList<>();
            if (templateResponse.paidTemplateIds != null && !templateResponse.paidTemplateIds.isEmpty()) {
                tagList.addAll(templateResponse.paidTemplateIds);
            }

            // VipManager is updated on the main thread. This post is queued before BaseLoadTask
            // posts the callback on the same looper, so the state is already applied when the
            // callback runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VipManager.getInstance(context).applyServerState(paid, vipTipFinal, vip, tagList);
                }
            });

            result.data = true;
            return result;
        }
    }

    /**
     * Resolves credentials, calls fetch on the worker thread, then posts exactly one Result to the
     * callback on the main thread.
     */
    private abstract static class BaseLoadTask<T> implements Runnable {

        @NonNull
        private final Context context;

        @NonNull
        private final ResultCallback<T> callback;

        @Nullable
        private String token, uid;

        BaseLoadTask(@NonNull Context context, @NonNull ResultCallback<T> callback) {
            this.context = context;
            this.callback = callback;
        }

        abstract Result<T> fetch(@NonNull Context context,
                                 @NonNull String token,
                                 @NonNull String uid);

        void setCredentials(@NonNull String token, @NonNull String uid) {
            this.token = token;
            this.uid = uid;
        }

        @Override
        public final void run() {
            String tmpToken = token;
            String tmpUid = uid;
            // If either explicit value is null, both are replaced from the stored account. A
            // half-supplied pair is never mixed with stored values.
            if (tmpToken == null || tmpUid == null) {
                UserAccount account = SettingManager.getAccount(context);
                tmpToken = account.getToken(true);
                tmpUid = account.getUserId(true);
            }

            final Result<T> result = new Result<>();
            // Empty strings count as missing credentials and give code -1 without calling fetch.
            if (tmpToken == null
                    || tmpToken.length() <= 0
                    || tmpUid == null || tmpUid.length() <= 0) {
                result.code = -1;
            } else {
                Result<T> data = fetch(context, tmpToken, tmpUid);
                if (data != null) {
                    result.code = data.code;
                    result.data = data.data;
                } else {
                    // A null from fetch means the request failed, reported as -2.
                    result.code = -2;
                }
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onResult(result);
                }
            });
        }
    }

    public interface ResultCallback<T> {

        void onResult(@NonNull Result<T> result);
    }

    /**
     * Code 0 means a server answer was handled, -1 means no credentials, -2 means no usable
     * response, and -3 means the order call returned 205.
     */
    public static class Result<T> {

        public int code;
        @Nullable
        public T data;

        Result() {
        }
    }

    static {
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
