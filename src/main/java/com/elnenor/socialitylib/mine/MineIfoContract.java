/*
 * Defines the MVP contract for the user info screen: the view callbacks that receive profile data,
 * report reasons, report results and voice deletion outcomes, and the abstract presenter that
 * issues those requests. The presenter is bound to a MineInfoView through BasePresenter and is
 * built from a Context.
 */
package com.elnenor.socialitylib.mine;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.ReportData;

import java.util.ArrayList;

public interface MineIfoContract {
    interface MineInfoView extends BaseMvpView {

        void getUserInfoSuccess(MineInfo mineInfo, boolean isUpData);

        void getReportSuccess(ArrayList<ReportData> reportDatas);

        void postReportSuccess(BaseModel model);

        void deleteUserVoiceFail(int code, String msg);

        void deleteUserVoiceSuccess();
    }

    abstract class Presenter extends BasePresenter<MineInfoView> {

        /**
         * The constructor is package-private, so only presenters in this package, such as
         * MineInfoPresenter, can subclass it.
         */
        Presenter(Context context) {
            super(context);
        }

        public abstract void getUestUserInfo(ArrayList<String> attrs);

        public abstract void getTaInfo(String id);

        public abstract void getReport();

        public abstract void postReport(ReportData reportData);

        public abstract void deleteUserVoice(int voiceId);
    }


}
