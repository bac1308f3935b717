/*
 * Runs the carrier's two-step one-key sign-in: login() calls preLogin on the shared YxAuthHelper
 * and calls login on that same helper only when the preLogin answer parses and has status 0. Each
 * answer string is parsed into JSON, and any answer that is null, unparsable or has a nonzero
 * status ends the flow through fail. A good login answer reaches the callback's onSuccess.
 */
package cn.garmevio.login2.util;

import android.content.Context;

import com.valnoto.cloud.login.sdk.YxAuthHelper;
import com.valnoto.cloud.login.sdk.common.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key sign-in by the carrier (YxAuthHelper): takes the number of the SIM, then asks the
 * carrier to sign in with it. The callback gets the carrier's token as the session of the account
 * service's one-key login, or the carrier's status and message.
 */
public class ValnoToLoginHelper {
    public interface Callback {
        void onError(int errcode, String msg);

        /**
         * userId gets the answer's "mobile" field, which may be null, and sessionId gets its
         * "token" field, which is "" when absent.
         */
        void onSuccess(String userId, String sessionId);
    }

    private final Context context;
    /**
     * This is read when each answer arrives, so a callback set after login() still gets the
     * result; with none set, results are dropped.
     */
    private Callback callback;

    public ValnoToLoginHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void login() {
        final YxAuthHelper helper = YxAuthHelper.getInstance(context);
        helper.preLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                JSONObject json = parse(result);
                // A missing status counts as -1, so an answer without one fails just like an
                // answer that does not parse.
                if (json == null || json.optInt("status", -1) != 0) {
                    fail(json);
                    return;
                }
                helper.login(new ResultListener() {
                    @Override
                    public void onResult(String loginResult) {
                        JSONObject login = parse(loginResult);
                        if (login == null || login.optInt("status", -1) != 0) {
                            fail(login);
                        } else if (callback != null) {
                            callback.onSuccess(login.optString("mobile", null), login.optString("token"));
                        }
                    }
                });
            }
        });
    }

    private void fail(JSONObject json) {
        if (callback != null) {
            // With no JSON the code is -1 and the message null; otherwise they are the carrier's
            // status (or -1) and its "message" text, which is "" when absent.
            callback.onError(json == null ? -1 : json.optInt("status", -1), json == null ? null : json.optString("message"));
        }
    }

    /**
     * A null string and malformed JSON both come back as null, so callers test only for null.
     */
    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
