/*
 * Wraps the PayClient singleton in one lazily created PayManager. It maps integer pay-way codes to
 * PayType values and lets only one payment start at a time. startPay sets the paying flag through
 * compareAndSet, and only finishPay clears it. Until finishPay runs, every later startPay returns
 * without doing anything, so callers must call finishPay before each new attempt.
 */
package app.pay.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.PayClient;
import com.elnenor.beautypaylibrary.PayType;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.garmevio.tianutils.FileUtils2;

public class PayManager {
    /**
     * Declared volatile for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built instance.
     */
    private static volatile PayManager instance;

    private AtomicBoolean paying = new AtomicBoolean(false);

    private PayManager() {
    }

    /**
     * Codes 1, 2, 5 and 6 each map to one PayType. Any other code, for example 3, throws
     * RuntimeException.
     */
    @NonNull
    private static PayType toPayType(int payWay) {
        PayType payType = null;
        switch (payWay) {
            case 1:
                payType = PayType.ALIPAY;
                break;
            case 2:
                payType = PayType.WEICAHT;
                break;
            case 5:
                payType = PayType.HUAWEIPAY;
                break;
            case 6:
                payType = PayType.GOOGLEPAY;
                break;
        }
        if (payType == null) {
            throw new RuntimeException("the payWay is error.");
        }
        return payType;
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private void clearPaying() {
        paying.set(false);
    }

    public void finishPay() {
        clearPaying();
    }

    public void startPay(@NonNull Activity activity, @NonNull String merchantId, @NonNull String merchantKey, @NonNull String payOrderCode, @NonNull String goodsId, int payWay, @NonNull PayCallback callback) {
        // Only the first caller after a finishPay wins this compareAndSet. Repeated or concurrent
        // calls are dropped silently.
        if (!paying.compareAndSet(false, true)) {
            return;
        }
        PayType payType = toPayType(payWay);
        PayClient.getInstance().pay(payOrderCode, merchantId, activity.getPackageName(), activity, goodsId, merchantKey, payType);
        // Google Pay is not attached here
        if (payWay != 6) {
            PayClient.getInstance().attach(this, payType);
        }
    }

    public void init(Context context) {
        FileUtils2.init(context);
    }

    public void release() {
        PayClient.getInstance().release();
    }

    public interface PayCallback {
    }
}
