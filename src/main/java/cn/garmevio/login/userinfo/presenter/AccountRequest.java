/*
 * Sends account requests through the shared HttpRequest and turns the replies into AccountCallback
 * calls. Each request method posts to an endpoint, passes this object as the listener and uses
 * that same endpoint constant as the tag. failure and success then route each reply by comparing
 * the tag with those constants. Replies that arrive after clearListener are dropped. A
 * successfully parsed user is saved to the session and an event is dispatched before the listener
 * is told.
 */
package cn.garmevio.login.userinfo.presenter;

import android.text.TextUtils;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import app.util.UserSession;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.loginlibs.data.UserInfo2;

public class AccountRequest implements CallbackListener {
    /**
     * Null until setListener runs and again after clearListener. Every reply path checks it, so
     * clearing it makes late replies do nothing instead of calling the old receiver.
     */
    private AccountCallback listener;

    public void clearListener() {
        listener = null;
    }

    public void setListener(AccountCallback listener) {
        this.listener = listener;
    }

    /**
     * 检查账号注销状态
     *
     * @param userId 用户id
     * @param token token
     */
    public void checkAccountStatus(String userId, String token) {
        // Unlike the other two request methods, this one has no emptiness check, so Long.valueOf
        // throws NumberFormatException for a null, empty or non-numeric userId before anything is
        // posted.
        String statusParam = RequestParam.checkAccountStatus(Long.valueOf(userId), token);
        HttpRequest httpRequest = HttpRequest.getInstance();
        httpRequest.postRequest(LoginConstant.DEL_ACCOUNT_STATUS, statusParam, this, LoginConstant.DEL_ACCOUNT_STATUS);
    }

    /**
     * 注销账号
     *
     * @param userId 用户id
     * @param token token
     * @param reason 注销原因
     */
    public void deleteAccount(String userId, String token, int reason) {
        // An empty or null id or token posts nothing, and no callback ever follows.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            // The numeric reason is sent as a string (for example, reason 3 becomes "3") next to a
            // fixed text reason.
            String delParam = RequestParam.delAccount(Long.valueOf(userId), token, "不喜欢", "" + reason);
            HttpRequest httpRequest = HttpRequest.getInstance();
            httpRequest.postRequest(LoginConstant.DEL_ACCOUNT, delParam, this, LoginConstant.DEL_ACCOUNT);
        }
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     * @param token token
     */
    public void fetchUserInfo(String userId, String token) {
        // Uses the same guard as deleteAccount, so a skipped call gives the listener no reply.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            String userinfoParam = RequestParam.getUserInfoParam(Long.valueOf(userId), token);
            HttpRequest httpRequest = HttpRequest.getInstance();
            httpRequest.postRequest(LoginConstant.GET_USER_INFO_URL, userinfoParam, this, LoginConstant.GET_USER_INFO_URL);
        }
    }

    @Override
    public void failure(int errorCode, String msgString, String tag) {
        if (tag.equals(LoginConstant.GET_USER_INFO_URL)) {
            // Only these two error codes report a failed load, with error set to true. Any other
            // failure code for this request produces no callback.
            if (errorCode == 55953 || errorCode == 55954) {
                if (listener != null) {
                    listener.onUserInfoLoaded(null, false, true);
                }
            }
        } else if (tag.equals(LoginConstant.DEL_ACCOUNT)) {
            if (listener != null) {
                listener.onAccountDeleted(false);
            }
        } else if (tag.equals(LoginConstant.DEL_ACCOUNT_STATUS)) {
            if (listener != null) {
                AccountStatus accountStatus = new AccountStatus();
                // A failed status check is still reported, as status 1, the same value that
                // success uses when the reply has no status field.
                accountStatus.status = 1;
                listener.onAccountStatus(accountStatus);
            }
        }
    }

    @Override
    public void success(JSONObject objPackage, String msgString) {
        // Here msgString carries the request tag, not a message, so it is compared with the same
        // constants that failure uses.
        if (msgString.equals(LoginConstant.GET_USER_INFO_URL)) {
            if (listener != null) {
                UserInfo2 user = new UserInfo2();
                // The parse result decides both whether the user is stored and the isSuccess flag
                // passed on. The user object is still handed over when parsing fails.
                boolean isSuccess = user.parseUserInfo(objPackage.toJSONString());

                if (isSuccess) {
                    // Saving happens before notifying, so the listener can already read the stored
                    // user. getContext must return a usable Context at this point.
                    UserSession.saveUser(listener.getContext(), user);
                    EventBus2.dispatch(9, new Object[0]);
                }
                listener.onUserInfoLoaded(user, isSuccess, false);
            }
        } else if (msgString.equals(LoginConstant.DEL_ACCOUNT)) {
            if (listener != null) {
                listener.onAccountDeleted(true);
            }
        } else if (msgString.equals(LoginConstant.DEL_ACCOUNT_STATUS)) {
            if (listener != null) {
                AccountStatus accountStatus = new AccountStatus();
                accountStatus.status = 1; // 默认状态
                // A status field in the reply overrides the default. For example, {"status":0}
                // gives status 0, while a reply without the key keeps 1.
                if (objPackage != null && objPackage.containsKey("status")) {
                    accountStatus.status = objPackage.getInteger("status");
                }

                if (objPackage != null && objPackage.containsKey("tips")) {
                    JSONObject tipsObj = objPackage.getJSONObject("tips");
                    if (tipsObj.containsKey("title")) {
                        tipsObj.getString("title");
                    }

                    if (tipsObj.containsKey("part1")) {
                        tipsObj.getString("part1");
                    }

                    if (tipsObj.containsKey("part2")) {
                        tipsObj.getString("part2");
                    }

                    if (tipsObj.containsKey("remark")) {
                        tipsObj.getString("remark");
                    }

                }

                // Called once per status reply, whether or not the status field was present.
                listener.onAccountStatus(accountStatus);
            }
        }
    }
}
