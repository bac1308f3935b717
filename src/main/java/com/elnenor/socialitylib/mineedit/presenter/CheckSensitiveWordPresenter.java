/*
 * Sends a string to the server's sensitive-word check and hands the parsed SensitiveWord back to
 * the attached view. The request runs on the IO scheduler and delivers on the main thread, so both
 * callbacks may touch the UI. detachView drops the context, so no request may start after it.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;
import android.widget.Toast;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.SensitiveWord;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSensitiveWordPresenter extends CheckSensitiveWordContract.Presenter {

    private Context mContext;

    public CheckSensitiveWordPresenter(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public void reqCheckSensitiveWord(String s) {
        JSONObject params = new JSONObject();
        try {
            params.put("sensitive_word", s);
            getApiService().checkSensitiveWord(ApiHelper.getGetParams(Utils.getParamsWithToken(params, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SensitiveWord>() {
                        @Override
                        protected void onSuccess(BaseModel<SensitiveWord> baseModel) throws Exception {
                            // Only the data part of the response reaches the view; on failure the
                            // view gets no callback, and the server message is shown as a short
                            // toast.
                            getMvpView().getCheckSensitiveWordSuccess(baseModel.getData());
                        }

                        @Override
                        protected void onFailure(SensitiveWord data, int errorCode, String message) {
                            ToastUtils.showToast(mContext, message, Toast.LENGTH_SHORT, 0);
                        }
                    });
        } catch (JSONException e) {
            // A JSON error ends the method before anything is sent, and the view gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }
}
