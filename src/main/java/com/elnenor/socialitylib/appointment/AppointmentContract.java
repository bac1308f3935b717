/*
 * Defines the match screen's MVP pair. The view interface receives results, errors and loading
 * signals, and the abstract Presenter declares one request per server action. AppointmentPresenter
 * implements each request and answers through these view methods on the main thread.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Context;
import android.support.annotation.IntRange;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;

public interface AppointmentContract {

    interface AppointmentView extends BaseMvpView {
        void InitDataSuccess();

        void ShowErrorMessage(int statue, String ErrorMessage);

        void refreshCardContainer(MatchOppSexInfo matchOppSexInfo, int type);

        void getUserInfoSuccess(MineInfo typeItems);


        /**
         * code carries the server status, so the view can tell a success reply from a failure
         * reply.
         */
        void getSayhiCount(SayHiInfo sayHiInfo, int code);

        void postMatchState(MatchLikeInfo matchLikeInfo);

        void getSayhiShareInfo(InviteInfo inviteInfo);

        void hideLoading();

        void showTipsDialog(int limit);

        void updateSayhiCount();

        void postLocationState(boolean isSuccess);

        /**
         * Called on both success and failure by the location, card-feed, device-info and user-info
         * requests.
         */
        void finishRequest();


    }

    abstract class Presenter extends BasePresenter<AppointmentView> {

        /**
         * Package-private, so only presenters in this package can extend it.
         */
        Presenter(Context context) {
            super(context);
        }

        abstract void requestPostLocation(String longitude, String latitude);

        abstract void requestOppSex();

        abstract void requestFriends(int sex);

        /**
         * state takes LIKE (1) or DISLIKE (0) from AppointConstant.
         */
        abstract void requestMatch(int type, String userId, @IntRange(from = 0, to = 1) int state);

        abstract void postDateInfo();

        abstract void requestUserInfo();

        abstract void requestSayHi(String userId, int type);

        abstract void postShareState();

        abstract void postSettingInfo(SettingInfo settingInfo);

        abstract void requestShareInfo();
    }
}
