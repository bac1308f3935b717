/*
 * Makes the network requests for TopicPresenter and delivers the results to the attached
 * TopicView. Each request is subscribed on the IO scheduler and observed on the main thread, with
 * an observer built from the view's hashCode. The hot-channel categories are filtered before they
 * reach showCategories. Search responses go to both onSearchResult and showSearchTopics.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TopicPresenterImpl extends TopicPresenter {
    public TopicPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void loadHotChannels() {
        JSONObject object = new JSONObject();
        getDataManager().getHotChannels(RequestBuilder2.buildEncryptedRequest(context, object, false, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotChannelBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotChannelBean hotChannelBeanBaseModel, int code, String msg) {
                        // The view may already be detached when the response arrives, so every
                        // view call here is guarded.
                        if (getLoadingView() == null) return;
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotChannelBean> response) throws Exception {
                        ArrayList<HotChannelBean.CategoryBean> categoryList = response.getData().getResult().category_list;
                        // Entries are removed through the iterator rather than the list, so the
                        // list can shrink during the traversal without a
                        // ConcurrentModificationException.
                        Iterator<HotChannelBean.CategoryBean> iterator = categoryList.iterator();

                        // drop empty entries and categories meant for the find page
                        while (iterator.hasNext()) {
                            HotChannelBean.CategoryBean next = iterator.next();
                            if (next == null || "find_page".equals(next.show_page)) {
                                iterator.remove();
                            }
                        }
                        if (getLoadingView() != null)
                            getLoadingView().showCategories(categoryList);
                    }
                });
    }

    @Override
    public void searchTopics(String keywords, int isFirst) {
        // The search always asks for page 1 with a page size of 20, using the keywords as the
        // title filter.
        JSONObject object = new JSONObject();
        try {
            object.put("title", keywords);
            object.put("page", 1);
            object.put("page_size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Search uses the request-body map builder, unlike the hot-channel request, which is
        // encrypted.
        getDataManager().searchTopicsByTitle(RequestBuilder2.buildRequestBodyMap(getContext(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<SearchTopicData>>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(ArrayList<SearchTopicData> allTopic, int code, String msg) {

                        // The raw list, code and message all go to the view, which decides how to
                        // show them.
                        getLoadingView().onSearchResult(allTopic, code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArrayList<SearchTopicData>> response) throws Exception {
                        getLoadingView().showSearchTopics(response.getData().getResult());
                    }
                });
    }

    @Override
    public void clearSearch(String keywords) {
    }
}
