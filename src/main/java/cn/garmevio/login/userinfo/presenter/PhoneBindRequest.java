/*
 * Runs the phone-rebinding requests (password check, mobile-number lookup, SMS code sending and
 * the final change of bound phone) as posts through the shared HttpRequest, and maps their replies
 * onto PhoneBindCallback. Each post uses its endpoint constant as the tag and this object as the
 * listener. failure and success route each reply by comparing that tag. The class enforces no
 * order between the requests, and every reply is dropped once clearListener has run.
 */
package cn.garmevio.login.userinfo.presenter;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

public class PhoneBindRequest implements CallbackListener {
    /**
     * Holds at most one receiver; setListener replaces any earlier one.
     */
    private PhoneBindCallback listener;

    public void clearListener() {
        listener = null;
    }

    public void setListener(PhoneBindCallback listener) {
        this.listener = listener;
    }

    /**
     * 检查手机号是否已经存在
     *
     * @param mobileNum 手机号码
     * @param countryNum 国家代码
     */
    public void checkMobileExists(String mobileNum, String countryNum) {
        HttpRequest httpRequest = HttpRequest.getInstance();
        // No argument checks are made before posting, here or in the other request methods of this
        // class.
        httpRequest.postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, RequestParam.checkMobileExistsParams(mobileNum, countryNum),
                this, LoginConstant.CHECK_MOBILE_IS_EXISTS);
    }

    /**
     * 发送验证码
     *
     * @param mobileNum 手机号码
     * @param countryNum 国家代码
     */
    public void sendSmsCode(String mobileNum, String countryNum) {
        HttpRequest httpRequest = HttpRequest.getInstance();
        // The purpose string marks the code as one for binding a mobile number.
        String msgSend = RequestParam.sendSmsParam(countryNum, mobileNum, "bind_mobile");
        httpRequest.postRequest(LoginConstant.SEND_SMS_VERIFYCODE, msgSend, this, LoginConstant.SEND_SMS_VERIFYCODE);
    }

    public void verifyPassword(String mUserId, String token, String pwd) {
        HttpRequest httpRequest = HttpRequest.getInstance();
        // The helper takes id, password, token, which differs from this method's own order of id,
        // token, password.
        String passwordParam = RequestParam.verifyPassWord(mUserId, pwd, token);
        httpRequest.postRequest(LoginConstant.VERIFY_PASSWORD, passwordParam , this, LoginConstant.VERIFY_PASSWORD);
    }

    /**
     * 改绑手机号
     *
     * @param userId 用户id
     * @param token token
     * @param oldMobile 旧手机号码
     * @param oldMobileCountry 旧手机号区域码
     * @param newMobile 新手机号码
     * @param newMobileCountry 新手机号区域码
     * @param smsCode 短信验证码
     */
    public void changeBindPhone(String userId, String token, String oldMobile, String oldMobileCountry,
                                String newMobile, String newMobileCountry, String smsCode) {
        HttpRequest httpRequest = HttpRequest.getInstance();
        // The helper takes each country code before its number, and the boolean flag passed is
        // always true.
        String changeBindParam = RequestParam.changeBindPhone(userId, token, oldMobileCountry, oldMobile,
                newMobileCountry, newMobile, true, smsCode);
        httpRequest.postRequest(LoginConstant.CHANGE_BIND_PHONE, changeBindParam, this, LoginConstant.CHANGE_BIND_PHONE);
    }

    @Override
    public void failure(int errorCode, String msgString, String tag) {
        // Failures pass the library's message text, whereas success passes the tag string as msg.
        if (tag.equals(LoginConstant.VERIFY_PASSWORD)) {
            if (listener != null) {
                listener.onPasswordVerified(false, msgString);
            }
        } else if (tag.equals(LoginConstant.CHANGE_BIND_PHONE)) {
            if (listener != null) {
                listener.onBindPhoneChanged(false, msgString);
            }
        } else if (tag.equals(LoginConstant.CHECK_MOBILE_IS_EXISTS)) {
            if (listener != null) {
                listener.onMobileExistsChecked(false, msgString, false);
            }
        } else if (tag.equals(LoginConstant.SEND_SMS_VERIFYCODE)) {
            if (listener != null) {
                listener.onSmsSent(false, msgString);
            }
        }
    }

    @Override
    public void success(JSONObject dataObject, String msgString) {
        if (msgString.equals(LoginConstant.VERIFY_PASSWORD)) {
            if (listener != null) {
                try {
                    // A reply counts as verified only when it is non-null and its code is 200.
                    // fastjson's getIntValue reads a missing code as 0, so such a reply fails.
                    if (dataObject != null && dataObject.getIntValue("code") == 200) {
                        listener.onPasswordVerified(true, msgString);
                    } else {
                        listener.onPasswordVerified(false, msgString);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is reported as a failed verification
                    // instead of reaching the HTTP library.
                    e.printStackTrace();
                    listener.onPasswordVerified(false, msgString);
                }
            }
        } else if (msgString.equals(LoginConstant.CHANGE_BIND_PHONE)) {
            if (listener != null) {
                // A change reply counts as success without its body being inspected.
                listener.onBindPhoneChanged(true, msgString);
            }
        } else if (msgString.equals(LoginConstant.CHECK_MOBILE_IS_EXISTS)) {
            // A null body sends no callback at all.
            if (listener != null && dataObject != null) {
                try {
                    // A code other than 200 also sends no callback.
                    if (dataObject.getIntValue("code") == 200) {
                        // A data value of true is reported as isSuccess true; false or a missing
                        // field reports false.
                        if (dataObject.getBooleanValue("data")) {
                            listener.onMobileExistsChecked(true, msgString, false);
                        } else {
                            listener.onMobileExistsChecked(false, msgString, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while reading is reported with isSuccess and error both true,
                    // so the receiver must check the error flag to tell it apart from a real
                    // match.
                    listener.onMobileExistsChecked(true, msgString, true);
                }
            }
        } else if (msgString.equals(LoginConstant.SEND_SMS_VERIFYCODE)) {
            if (listener != null) {
                // As with rebinding, any successful SMS reply counts as sent.
                listener.onSmsSent(true, msgString);
            }
        }
    }


}
