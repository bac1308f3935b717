package cn.garmevio.setting;

import android.content.Context;

/**
 * The signed-in user as the video pages read it: the account, with the phone number under its own name.
 */
public class UserInfo extends UserAccount {
    protected UserInfo(Context context) {
        super(context);
    }

    public String getPhone() {
        return getMobile();
    }

    public void setPhone(String phone) {
        setMobile(phone);
    }
}
