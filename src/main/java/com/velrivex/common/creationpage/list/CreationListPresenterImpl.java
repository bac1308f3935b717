/*
 * Fetches the creation list with an encrypted request on the io scheduler, receives it on the main
 * thread and hands it to the attached CreationListView. A refresh replaces the list and any other
 * load appends to it. Before that, titles equal to a fixed set of server strings are swapped for
 * localized string resources. With no view attached, loadCreations returns without making a
 * request.
 */
package com.velrivex.common.creationpage.list;

import android.content.Context;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreationListPresenterImpl extends CreationListPresenter {

    public CreationListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void loadCreations(final boolean refresh) {
        // Without a view there is nothing to report to, so no request is made.
        if(getLoadingView() == null) {
            return;
        }
        // The refresh flag goes into the request and also decides below between setting and
        // appending.
        getDataManager().getCreationData(RequestBuilder2.buildEncryptedRequest(getContext(), new JSONObject(), refresh,true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<CreationDataNew>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArrayList<CreationDataNew> data, int code, String message) {
                        // On this path a non-refresh load shows the loading state and the message
                        // instead of data, while a refresh sets whatever data arrived, which may
                        // be null.
                        if (!refresh) {
                            getLoadingView().showLoading();
                            getLoadingView().showMessage(message);
                        } else {
                            getLoadingView().setCreations(data);
                        }
                    }
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<CreationDataNew>> response) throws Exception {

                        // A null response, data or result all collapse to a null list, which is
                        // still passed on to the view.
                        ArrayList<CreationDataNew> list = (response == null || response.getData() == null ||
                                                           response.getData().getResult() == null) ? null :
                                                          response.getData().getResult();
                        // 将服务端返回的中文标题替换为本地化字符串
                        if(list != null &&  list.size() > 0){
                            // Each title is compared with every string in turn; a match is
                            // replaced by its string resource, and titles that match none are kept
                            // as sent.
                            for(CreationDataNew data : list){
                                if("\u521b\u4f5c\u8ba1\u5212".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_plan);
                                if("\u521b\u4f5c\u7d20\u6750".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_material);
                                if("\u5370\u8c61\u65e5\u62a5".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_daily_paper);
                                if("\u89c6\u9891\u6c34\u5370".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_material_store_video_watermark);
                                if("\u56fe\u7247\u6c34\u5370".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_material_store_image_watermark);
                                if("\u6ee4\u955c".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_material_store_filter);
                                if("\u56fe\u7247\u5149\u6548".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_material_store_light_effect);
                                if("\u7247\u5934\u7247\u5c3e".equals(data.title)) data.title = getContext().getResources().getString(StringRes2.creation_video_film_title);
                            }
                        }

                        // A refresh replaces the shown list; any other load appends to it.
                        if(refresh){
                            getLoadingView().setCreations(list);
                        }else{
                            getLoadingView().appendCreations(list);
                        }
                    }
                });
    }
}
