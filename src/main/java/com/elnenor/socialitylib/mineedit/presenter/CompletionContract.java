/*
 * Defines the profile-completion exchange. The presenter loads user info for a list of attribute
 * names, loads the emotion list, posts the edited profile and uploads files. The view receives one
 * callback per result, with separate callbacks for a failed upload and a failed request.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MineInfo;

import java.util.ArrayList;

public interface CompletionContract {

    interface EditTradeView extends BaseMvpView {
        void getUserInfoSuccess(MineInfo data);

        void getEmotionListSuccess(ArrayList<Emotion> emotion);

        void postMineInfoSuccess(BaseModel baseModel);

        void aliyunUploadSuccess(AliyunUploadManager.MultiUploadData uploadData);

        void aliyunUploadSFail();

        void requestFail();
    }

    abstract class Presenter extends BasePresenter<EditTradeView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        /**
         * Each string names one user attribute to fetch.
         */
        public abstract void getUserInfo(ArrayList<String> strings);
        public abstract void getEmotionList();
        public abstract void postMineEdit();
        public abstract void aliyunUpload(AliyunUploadManager.MultiUploadData uploadData);
    }
}
