/*
 * Fetches article lists for an OpusListView and wraps each returned article in an OpusListInfo
 * card with rftype 1. Each load builds a small JSON body and passes it to
 * RequestBuilder2.buildEncryptedRequest. The call runs on the RxJava io scheduler and its result
 * arrives on the Android main thread. The first page sends first_id "0", loadNew sends a given
 * first id, and loadMore sends a given last id. Each kind of load reports to its own view method,
 * so the view can tell the three cases apart.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class OpusListPresenterImpl extends OpusListPresenter
{

    public OpusListPresenterImpl(Context context)
    {
        super(context);
    }

    @Override
    public void loadMore(String lastId)
    {
        JSONObject json = new JSONObject();
        try
        {
            // A failed put is only logged; the request is still sent with whatever the body holds.
            json.put("last_id", lastId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With no attached view nothing is requested, because the observer is built from the
        // view's hash code.
        if (getLoadingView()==null) return;
        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(getContext(), json, false, true)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int code, String message) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> model) throws Exception {
                        // An empty page calls hideLoading instead of showMoreOpusList, so the view
                        // never gets an empty list when paging.
                        if (model.getData().getResult().article_list.size() > 0) {
                            ArrayList<ArticleDetailInfo> result = model.getData().getResult().article_list;
                            ArrayList<OpusListInfo> cards = new ArrayList<>();
                            // Example: three articles give three cards in server order, each with
                            // rftype 1 and its article in opusData.
                            for (int i = 0; i < result.size(); i++) {
                                OpusListInfo info = new OpusListInfo();
                                info.rftype = 1;
                                info.opusData = result.get(i);
                                cards.add(info);
                            }
                            getLoadingView().showMoreOpusList(cards);
                        }
                        else
                        {
                            getLoadingView().hideLoading();
                        }
                    }
                });
    }

    @Override
    public void loadNew(String firstId)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("first_id", firstId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (getLoadingView()==null) return;
        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(getContext(), json, false, true)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int code, String message) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> model) throws Exception {
                        // Unlike loadMore, an empty result is still passed on to
                        // showRefreshedOpusList, as an empty list.
                        ArrayList<ArticleDetailInfo> result = model.getData().getResult().article_list;
                        ArrayList<OpusListInfo> cards = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            OpusListInfo info = new OpusListInfo();
                            info.rftype = 1;
                            info.opusData = result.get(i);
                            cards.add(info);
                        }
                        getLoadingView().showRefreshedOpusList(cards);
                    }
                });
    }

    @Override
    public void loadFirstPage()
    {
        // Here the view check comes before the body is built; the other loads check after.
        if(getLoadingView()==null)return;
        JSONObject json = new JSONObject();
        try
        {
            json.put("first_id", "0");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The third argument is true here and false in loadMore and loadNew; this flag and the
        // body are the only differences in the request.
        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(getContext(), json, true, true)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int code, String message) {
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> model) throws Exception {
                        ArrayList<OpusListInfo> cards = new ArrayList<>();
                        // A response without data still reaches showOpusList, as an empty list.
                        if (model.getData() != null) {
                            ArrayList<ArticleDetailInfo> result = model.getData().getResult().article_list;
                            for (int i = 0; i < result.size(); i++) {
                                OpusListInfo info = new OpusListInfo();
                                info.rftype = 1;
                                info.opusData = result.get(i);
                                cards.add(info);
                            }
                        }

                        getLoadingView().showOpusList(cards);
                    }
                });
    }
}
