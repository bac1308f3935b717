/*
 * Posts the user's greeting text to the server as POST parameters under greeting_content and hands
 * the whole response to the view on success. The request runs on the IO scheduler and reports on
 * the main thread. A failure only shows the server's message as a short toast.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;
import android.widget.Toast;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGreetContentPresenter extends EditGreetContentContract.Presenter {

    private Context mContext;

    public EditGreetContentPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void postGreetContent(String s) {
        JSONObject params = new JSONObject();
        try {
            params.put("greeting_content", s);
            // The token step reads the inherited context field, while the failure toast below uses
            // mContext.
            getApiService().postGreetContent(ApiHelper.getPostParams(Utils.getParamsWithToken(params, context)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccess(BaseModel<Object> objectBaseModel) throws Exception {
                            getMvpView().postGreetContentSuccess(objectBaseModel);
                        }

                        @Override
                        protected void onFailure(Object data, int errorCode, String message) {
                            ToastUtils.showToast(mContext, message, Toast.LENGTH_SHORT, 0);
                        }
                    });
        } catch (JSONException e) {
            // A JSON error skips the request, and no callback follows.
            e.printStackTrace();
        }
    }
}
