/*
 * Fetches pages of channels from the data manager and reports them to the bound ChannelListView.
 * Both methods build a JSON body with the page number, run the request on the io scheduler and
 * deliver the result on the main thread. refresh always sends page 1 and passes results to
 * showChannels; loadPage sends the given page and passes results to appendChannels. In both, an
 * empty result goes to hideLoading.
 */
package com.velrivex.common.channel.list.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.network.RequestBuilder2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListPresenterImpl extends ChannelListPresenter {

    public ChannelListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void refresh() {

        JSONObject object = new JSONObject();
        try {
            object.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No request is made when there is no context or view to report to.
        if (getContext() == null || getLoadingView() == null)
            return;

        getDataManager().getChannelList(RequestBuilder2.buildRequestParams(getContext(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ChannelInfo>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<List<ChannelInfo>> data) throws Exception {
                        // An empty first page leaves nothing to show, so the view is told paging
                        // has ended instead of being handed an empty list.
                        if (data.getData().getResult().size() <= 0) {
                            getLoadingView().hideLoading();
                        } else {
                            getLoadingView().showChannels(data.getData().getResult());
                        }
                    }

                    @Override
                    protected void onResult(List<ChannelInfo> data, int resultType, String msg) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }
                });
    }

    @Override
    public void loadPage(int page) {

        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getContext() == null || getLoadingView() == null)
            return;

        getDataManager().getChannelList(RequestBuilder2.buildRequestParams(getContext(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ChannelInfo>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<List<ChannelInfo>> data) throws Exception {
                        // Example: if page 3 comes back with no channels, hideLoading turns off
                        // load-more and the list keeps what it already had.
                        if (data.getData().getResult().size() <= 0) {
                            getLoadingView().hideLoading();
                        } else {
                            getLoadingView().appendChannels(data.getData().getResult());
                        }
                    }

                    @Override
                    protected void onResult(List<ChannelInfo> data, int resultType, String msg) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }
                });
    }
}
