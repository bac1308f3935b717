package cn.garmevio.login.userinfo;

import android.content.Context;

import cn.garmevio.login.widget.PwdItem;

/**
 * The password input of the phone pages (PwdItem: input and show/hide eye).
 */
public class PwdEditItem extends PwdItem {
    public PwdEditItem(Context context) {
        super(context);
    }
}
