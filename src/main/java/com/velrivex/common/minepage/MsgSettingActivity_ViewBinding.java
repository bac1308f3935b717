/*
 * Binds the five views of MsgSettingActivity from a source view into the activity's fields, and
 * clears them again. The constructor looks up each view by id and type and stores it in the
 * matching field. unbind sets those fields back to null. unbind may run only once after
 * construction: a second call finds target already null and throws.
 */
package com.velrivex.common.minepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.TitleBarView;

public class MsgSettingActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the binding as cleared.
     */
    private MsgSettingActivity target;

    @UiThread
    public MsgSettingActivity_ViewBinding(MsgSettingActivity target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with that id or the view has another type, and
        // the quoted field name goes into that error message.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mMyFollowImageView = Utils.findRequiredViewAsType(source, ViewIds.my_follow_image_view, "field 'mMyFollowImageView'", ImageView.class);
        target.mMyFollowLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.my_follow_linear_layout, "field 'mMyFollowLinearLayout'", LinearLayout.class);
        target.mAllImageView = Utils.findRequiredViewAsType(source, ViewIds.all_image_view, "field 'mAllImageView'", ImageView.class);
        target.mAllLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.all_linear_layout, "field 'mAllLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later call fail the check above.
        this.target = null;

        target.mTitleBarView = null;
        target.mMyFollowImageView = null;
        target.mMyFollowLinearLayout = null;
        target.mAllImageView = null;
        target.mAllLinearLayout = null;
    }
}
