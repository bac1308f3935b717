/*
 * Contract for the profile edit screen: the presenter uploads an
 * AliyunUploadManager.MultiUploadData and posts the edited profile. The view gets separate
 * callbacks for upload success, upload failure, request failure and a successful post together
 * with its BaseModel.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;

public interface MineEditContract {
    interface MineEditView extends BaseMvpView{
        void requestFail();

        void aliyunUploadSuccess(AliyunUploadManager.MultiUploadData uploadData);

        void aliyunUploadSFail();

        void postMineInfoSuccess(BaseModel model);
    }

    abstract class Presenter extends BasePresenter<MineEditView> {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void aliyunUpload(AliyunUploadManager.MultiUploadData uploadData);

        public abstract void postMineEdit();
    }
}
