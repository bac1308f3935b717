/*
 * Contract for the hot-chat edit screen: the presenter takes no arguments and requests the user's
 * pet list and the hot chat topics. The view receives each list through its own success callback.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;

import java.util.ArrayList;

public interface EditHotChatContract {
    abstract class Presenter extends BasePresenter<EditHotChatView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void requestUserPetList();

        public abstract void requestHotChatTopic();
    }

    interface EditHotChatView extends BaseMvpView {

        void getUserPetListSuccess(ArrayList<EditPetList> editPetListData);

        void getHotChatTopicSuccess(ArrayList<HotChatTopic> hotChatTopicData);
    }
}
