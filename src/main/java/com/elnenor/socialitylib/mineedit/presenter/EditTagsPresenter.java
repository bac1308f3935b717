/*
 * Requests the tags of the given type by sending it under the "type" key through
 * Utils.getParamsWithToken and ApiHelper.getGetParams. The call runs on the IO scheduler and is
 * observed on the main thread. Success hands the MineTagList to the view unchanged, and failure
 * shows the returned message as a toast.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTagsPresenter extends EditTagsContract.Presenter {
    private Context mContext;

    public EditTagsPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void getTags(String type) {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and no request is made, so the view
            // gets neither callback.
            json.put("type", type);
            getApiService().getTags(
                    ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MineTagList>() {
                        @Override
                        protected void onSuccess(BaseModel<MineTagList> tBaseModel) throws Exception {

                            // getData() is passed without a null check, so the view receives
                            // exactly what the response holds.
                            getMvpView().getTagsSuccess(tBaseModel.getData());
                        }

                        @Override
                        protected void onFailure(MineTagList tBaseModel, int status, String msg) {
                            ToastUtils.showToast(mContext, msg, 0, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
