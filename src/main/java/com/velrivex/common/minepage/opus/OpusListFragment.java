/*
 * Shows one user's articles for a theme as a two-column staggered grid, fetched page by page with
 * lastId as the paging cursor. newInstance packs the user, theme, zone type and tab index into
 * arguments that onCreate reads back; onCreate also registers for EventBus messages, and onDestroy
 * unregisters. loadData builds a JSON request and sends every page to the inherited observer, and
 * isFirstPage reads the same lastId. Like events patch matching items in the inherited dataList in
 * place instead of reloading.
 */
package com.velrivex.common.minepage.opus;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.garmevio.communitylib.R;

import com.velrivex.common.event.EventMessage;
import com.velrivex.common.request.ArticleRequestHelper;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.themvp.refreshloadmorelist.MainListFragment;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.decoration.SpaceItemDecoration;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DisplayUtils;
import com.garnefen.circle.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OpusListFragment extends MainListFragment<ArticleDetailInfo> {

    private Adapter adapter;

    private String artUserId;
    private int zoneType = 111;
    private String themeId = "";
    /**
     * "0" marks the first page; a refresh resets it to "0" and a load-more sets it to the art_id
     * of the last loaded item.
     */
    private String lastId = "0";
    /**
     * Tab position from the arguments; only index 0 turns on auto-load and can send the first-page
     * flags for the signed-in user's own list.
     */
    private int fragmentIndex = 0;

    /**
     * Arguments go in a Bundle so they survive when the system recreates the fragment; the keys
     * must match the ones onCreate reads.
     */
    public static OpusListFragment newInstance(int zone_type, String artUserId, String themeId, int index) {
        Bundle args = new Bundle();
        args.putInt("zone_type", zone_type);
        args.putString("art_user_id", artUserId);
        args.putString("theme_id", themeId);
        args.putInt("fragment_index", index);
        OpusListFragment fragment = new OpusListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it touches dataList and the adapter. For REFRESH_AFTER_LIKE
     * it copies the like state and the like and comment counts onto the first item with the same
     * art_id and redraws only that position; other event ids and a null payload change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId id = msg.getEventId();
        Object[] parm = msg.getArgs();
        if (id == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo bean = (ArticleDetailInfo) parm[0];
            if(bean==null) {
                return;
            }
            for(int index=0;index<dataList.size();index++){
                ArticleDetailInfo target = dataList.get(index);
                if(target.art_id.equals(bean.art_id)){
                    target.actions.is_like = bean.actions.is_like;
                    target.stats.like_count = bean.stats.like_count;
                    target.stats.cmt_count = bean.stats.cmt_count;
                    if(recyclerView!=null) recyclerView.getAdapter().notifyItemChanged(index);
                    return;
                }
            }
        }
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        contentView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        refreshLayout.setPullRefreshEnabled(false);

        // Spacing is added only when none is attached, so running initViews again on the same
        // RecyclerView does not stack gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.getScaledPixel(24));
            decoration.setIncludeEdge(true);
            recyclerView.addItemDecoration(decoration);
        }
        WrapperStaggeredGridLayoutManager layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged from a like event redraws the card without a
        // change animation.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void loadData(boolean refresh, boolean isFirstPage) {

        try {
            // Without a user id or a context no request is sent and the cursor is left as it was.
            if (TextUtils.isEmpty(artUserId) || context == null) return;
            JSONObject obj = new JSONObject();
            obj.put("art_user_id", artUserId);
            obj.put("theme_id", themeId);
            if (refresh) {
                // Resetting the cursor makes isFirstPage return true until the next load-more
                // moves it.
                lastId = "0";
                obj.put("last_id", lastId);
                // Only the first tab showing the signed-in user's own articles passes isFirstPage
                // and its inverse to buildParams; every other refresh passes false for both.
                if(fragmentIndex==0 && artUserId.equals(UserSession.getUserId(context)))
                    getApiService().getUserThemeArticles(ArticleRequestHelper.buildParams(getContext(), obj, isFirstPage, !isFirstPage))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                else getApiService().getUserThemeArticles(ArticleRequestHelper.buildParams(getContext(), obj, false, false)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                // With nothing loaded there is no last item to page from, so load-more sends
                // nothing.
                if(this.dataList==null|| this.dataList.size()<=0){
                    return;
                }
                // With items a, b, c loaded, last_id becomes "c".
                lastId = this.dataList.get(this.dataList.size() - 1).art_id;
                obj.put("last_id", lastId);
                getApiService().getUserThemeArticles(ArticleRequestHelper.buildParams(getContext(), obj, false, false))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }
        } catch (JSONException e) {
            // A JSON failure only prints the trace; no request goes out.
            e.printStackTrace();
        }
    }

    @Override
    protected void setupFooter() {
        super.setupFooter();
        recyclerView.setFooterText(getString(R.string.zone_opus_no_more));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Without a RecyclerView no new adapter is built and the adapter field's previous value is
        // returned, null on the first call.
        if (recyclerView != null)
            adapter = new Adapter(recyclerView, dataList, this, themeId);
        return adapter;
    }

    @Override
    protected boolean isFirstPage() {
        return "0".equals(lastId);
    }

    public int getZoneType() {
        return zoneType;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshAdapter(){
        // Posted through the handler so the full rebind runs later on its looper rather than
        // inside the caller's work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(recyclerView!=null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoneType = getArguments().getInt("zone_type");
        artUserId = getArguments().getString("art_user_id");
        themeId = getArguments().getString("theme_id");
        fragmentIndex = getArguments().getInt("fragment_index");
        // Only the first tab turns on auto-load.
        if(fragmentIndex==0){
            setAutoLoad(true);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
