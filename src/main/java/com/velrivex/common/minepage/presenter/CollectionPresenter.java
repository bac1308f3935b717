/*
 * Fetches one page of threads for a list screen, choosing between two endpoints by flag. It hands
 * the list to the loading view after filling each item's url_145 from its image data. Both
 * branches run the request on the io scheduler, observe on the main thread and process a success
 * the same way. A failure passes the server message to showMessage and also calls showLoading.
 * loadCollections returns at once when no view is attached.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionPresenter extends com.velrivex.common.minepage.presenter2.CollectionPresenter {
    public CollectionPresenter(Context context) {
        super(context);
    }

    public void loadCollections(String page, int flag) {
        // The guard comes before anything that dereferences the view, such as the hashCode passed
        // to ResponseObserver, so a detached view sends no request.
        if (getLoadingView() == null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            // A null page leaves the key out, since JSONObject.put with a null value removes the
            // mapping.
            jsonObject.put("page", page);
            io.reactivex.Observable<BaseModel<ArrayList<CollectionThreadInfo>>> observable;
            // flag 103 (my posts) uses quanThread/myThreads and any other value, 102 (my
            // collections), quanThread/CollectList. Both branches map images the same way.
            if (flag == 103) {
                observable = getDataManager().getCollectedThreads(RequestBuilder2.buildRequestParams(context, jsonObject));
                observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<ArrayList<CollectionThreadInfo>>(getLoadingView().hashCode()) {
                            @Override
                            protected void onSuccess(BaseModel<ArrayList<CollectionThreadInfo>> model) throws Exception {
                                // The result list is assumed non-null; it is changed in place, and
                                // that same list is passed to showCollections.
                                ArrayList<CollectionThreadInfo> list = model.getData().getResult();
                                for (int i = 0; i < list.size(); i++) {
                                    CollectionThreadInfo info = list.get(i);
                                    // Each level of custom_data, img_info and data is checked
                                    // before use, so an item missing any level keeps its url_145
                                    // as received.
                                    if (info.custom_data!=null) {
                                        if (info.custom_data.img_info!=null) {
                                            // The size checks guard both indexes: an empty list is
                                            // skipped, and index 1 is read only when there are at
                                            // least two entries.
                                            if (info.custom_data.img_info.data!=null&&info.custom_data.img_info.data.size()>0) {
                                                if (info.custom_data.img_info.data.get(0).size145!=null)
                                                    info.url_145 = info.custom_data.img_info.data.get(0).size145.url;
                                                if (info.custom_data.img_info.data.size()>1&&info.custom_data.img_info.data.get(1).size440!=null)
                                                    info.url_145 = info.custom_data.img_info.data.get(1).size440.url;
                                                // Stores the item back at its own index; info is the
                                                // same object, so the list already holds the change.
                                                list.set(i, info);
                                            }
                                        }
                                    }
                                }
                                // The view gets the whole page, including items whose url_145 was
                                // not filled.
                                getLoadingView().showCollections(list);
                            }

                            @Override
                            protected void onResult(ArrayList<CollectionThreadInfo> data, int result_code, String msg) {
                                // Here showLoading runs before showMessage, while the other branch
                                // calls them in the reverse order.
                                getLoadingView().showLoading();
                                getLoadingView().showMessage(msg);
                            }
                        });
            } else {
                observable = getDataManager().getThreadCollectList(RequestBuilder2.buildRequestParams(context, jsonObject));
                observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<ArrayList<CollectionThreadInfo>>(getLoadingView().hashCode()) {
                            @Override
                            protected void onSuccess(BaseModel<ArrayList<CollectionThreadInfo>> model) throws Exception {
                                ArrayList<CollectionThreadInfo> list = model.getData().getResult();
                                for (int i = 0; i < list.size(); i++) {
                                    CollectionThreadInfo info = list.get(i);
                                    // Same mapping as the flag 103 branch; keep the two in step
                                    // when changing either.
                                    if (info.custom_data!=null) {
                                        if (info.custom_data.img_info!=null) {
                                            if (info.custom_data.img_info.data!=null&&info.custom_data.img_info.data.size()>0) {
                                                if (info.custom_data.img_info.data.get(0).size145!=null)
                                                    info.url_145 = info.custom_data.img_info.data.get(0).size145.url;
                                                if (info.custom_data.img_info.data.size()>1&&info.custom_data.img_info.data.get(1).size440!=null)
                                                    info.url_145 = info.custom_data.img_info.data.get(1).size440.url;
                                                list.set(i, info);
                                            }
                                        }
                                    }
                                }
                                // Same hand-off as the other branch: the full page, changed in
                                // place.
                                getLoadingView().showCollections(list);
                            }

                            @Override
                            protected void onResult(ArrayList<CollectionThreadInfo> data, int result_code, String msg) {
                                // On failure this branch shows the message first and then calls
                                // showLoading.
                                getLoadingView().showMessage(msg);
                                getLoadingView().showLoading();
                            }
                        });
            }
        } catch (JSONException exception) {
            // A failing put is only logged: no request is made and the view is not told.
            exception.printStackTrace();
        }
    }
}
