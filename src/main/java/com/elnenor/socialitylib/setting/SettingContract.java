/*
 * Ties the presenter, which loads and uploads SettingInfo, to a view that redraws from a
 * SettingInfo.
 */
package com.elnenor.socialitylib.setting;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;

public interface SettingContract {
    abstract class Presenter extends BasePresenter<SettingView>{
        public Presenter(Context context) {
            super(context);
        }
        public abstract void requestSettingInfo();
        public abstract void postSettingInfo(SettingInfo info);
    }
    interface SettingView extends BaseMvpView {
        /**
         * Takes null when no new data should be shown.
         */
        void refreshUI(SettingInfo info);
    }
}
