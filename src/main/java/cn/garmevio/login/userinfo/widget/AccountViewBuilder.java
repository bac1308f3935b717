package cn.garmevio.login.userinfo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The account pages' title bar (ui.AccountViewBuilder) under the names the account and settings
 * pages use.
 */
public class AccountViewBuilder extends cn.garmevio.login.userinfo.ui.AccountViewBuilder {
    public int buildTitleBar(Context context, FrameLayout parent, int titleRes, View.OnClickListener listener) {
        return build(context, parent, titleRes, listener);
    }

    public ImageView getBackBtn() {
        return getBackButton();
    }

    public ImageView getBackView() {
        return getBackButton();
    }
}
