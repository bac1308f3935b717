/*
 * Refreshes VipManager's membership state from the payment server on a worker thread. It reads the
 * stored account's credentials and requests paid goods and paid templates. When both answer 200,
 * it derives member, vip flag, tip and tags, then posts an ApplyStateTask carrying its request id
 * to the main thread. A 205 state response triggers the expire dialog while allowRefresh is still
 * true. Any other failure marks the manager stale so the next getter retries.
 */
package app.vip;

import android.text.TextUtils;

import app.payment.api.PaymentApiClient;
import app.payment.api.model.PaidTemplateResult;
import app.payment.api.model.StateResponse;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.store.api.model.OrderRecord;

import java.util.ArrayList;
import java.util.List;

class RefreshTask implements Runnable {

    /**
     * Assigned by VipManager.refreshAsync; ApplyStateTask compares it with the manager's current
     * id to discard outdated results.
     */
    final int requestId;
    final VipManager vipManager;

    RefreshTask(VipManager vipManager, int requestId) {
        this.vipManager = vipManager;
        this.requestId = requestId;
    }

    @Override
    public void run() {

        UserAccount account = SettingManager.getAccount(vipManager.appContext);
        String token = account.getToken(true);
        String uid = account.getUserId(true);

        // Without a token and user id nothing is requested, and stale stays false as refreshAsync
        // left it, so getters don't retry until refresh() or reset().
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            StateResponse stateResponse = PaymentApiClient.getInstance(vipManager.appContext).getPaidGoods(uid, token);
            if (stateResponse != null && stateResponse.code == 205
                    && vipManager.allowRefresh) {
                vipManager.showExpireDialog();
            }

            PaidTemplateResult templateResponse = PaymentApiClient.getInstance(vipManager.appContext).getPaidTemplateList(uid);

            // A 205 state response also reaches the else branch here and marks the manager stale,
            // even after the expire dialog was requested.
            if (stateResponse != null && stateResponse.code == 200
                    && templateResponse != null && templateResponse.code == 200) {

                boolean[] flags = new boolean[2];
                String[] vipTipArr = new String[1];
                if (stateResponse.orderRecords != null && !stateResponse.orderRecords.isEmpty()) {
                    // the first finished record wins; otherwise note whether any record is active
                    for (OrderRecord record : stateResponse.orderRecords) {
                        if (record.isFinished()) {
                            vipTipArr[0] = record.getGoodsId();
                            flags[0] = true;
                            flags[1] = false;
                            break;
                        }
                        if (record.isActive()) {
                            flags[1] = true;
                        }
                    }
                }

                List<String> tagList = new ArrayList<>();
                if (templateResponse.paidTemplateIds != null && !templateResponse.paidTemplateIds.isEmpty()) {
                    tagList.addAll(templateResponse.paidTemplateIds);
                }

                vipManager.mainHandler.post(new ApplyStateTask(this, vipTipArr, flags, tagList));
            } else {
                vipManager.stale = true;
            }
        }
    }
}
