/*
 * A list fragment shows one user's works in rows: each ZoneArticleBean holds a list of
 * ArticleDetailInfo items and a count. It loads them page by page from getUserZoneArticles for the
 * user id passed in the arguments. The base MainListFragment calls onLoadStateChanged to refresh
 * or to load more, and results go to the base class's observer. isRefreshMode reads the page
 * counter to tell a replacing load from an appending one. EventBus events, registered in onCreate
 * and unregistered in onDestroy, keep the loaded rows in step with posts, likes and deletions made
 * elsewhere. The empty state is shown by handing an inflated view to the parent MineZoneFragment
 * or to the TaZoneActivity host.
 */
package com.velrivex.common.minepage.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.event.EventMessage;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ZoneArticleBean;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.adapter.OpusAdapter;
import com.velrivex.common.minepage.mine.MineZoneFragment;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.themvp.refreshloadmorelist.MainListFragment;
import com.velrivex.ctrls.adapter.OpusViewHolder;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DisplayUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品共用fragment，包括我和TA的作品
 */
@Deprecated
public class UserZoneOpusFragment extends MainListFragment<ZoneArticleBean> {
    private String artUserId;//此字段是个人主页的创建者ID
    private OpusAdapter zoneAdapter;
    /**
     * Holds the page of the most recent request, not of the last response received, because
     * onLoadStateChanged moves it before the request is sent.
     */
    private int page = 1;
    /**
     * Compared with 111, 112 and 113 in initEmptyView to choose which empty-state views are
     * visible; any other value leaves the layout's own visibility.
     */
    private int zoneType;
    private Handler handler = new Handler();

    public int getZoneType() {
        return zoneType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. When art_user_id is missing, artUserId stays null
        // and onLoadStateChanged then sends no request at all.
        artUserId = getArguments().getString("art_user_id");
        zoneType = getArguments().getInt("zone_type");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId eventId = event.getEventId();
        Object[] info = event.getArgs();
        if (eventId == EventId.POST_OPUS_SUCCEEDED) {
            // A successful post reloads the whole list from page 1, because a refresh resets page.
            onLoadStateChanged(true, false);
        } else if (eventId == EventId.REFRESH_AFTER_LIKE) {
            // Assumes the event's first argument is the updated ArticleDetailInfo; its like flag
            // and counts are copied into the matching loaded item.
            ArticleDetailInfo opusInfo = (ArticleDetailInfo) info[0];
            if (opusInfo == null) return;
            // Searches every row i and every work j inside it, and stops at the first work with
            // the same art_id. i is the row's adapter position and j the work's position in that
            // row's inner list.
            for (int i = 0; i < dataList.size(); i++) {
                List<ArticleDetailInfo> artList = dataList.get(i).getList();
                for (int j = 0; j < artList.size(); j++) {
                    if (artList.get(j).art_id.equals(opusInfo.art_id)) {
                        artList.get(j).actions.is_like = opusInfo.actions.is_like;
                        artList.get(j).stats.like_count = opusInfo.stats.like_count;
                        artList.get(j).stats.cmt_count = opusInfo.stats.cmt_count;
                        // The data has already been updated at this point, so a missing list view
                        // only skips the redraw.
                        if (recyclerView == null) {
                            return;
                        }
                        // findViewHolderForAdapterPosition returns null when row i is not
                        // currently laid out. The instanceof check then fails, and the row shows
                        // the new values when it is next bound.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof OpusViewHolder) {
                            if (((OpusViewHolder) viewHolder).getView(R.id.horizontal_recycler_view) instanceof HorizontalRecyclerView) {
                                HorizontalRecyclerView horizontalRecyclerView = (HorizontalRecyclerView) ((OpusViewHolder) viewHolder).getView(R.id.horizontal_recycler_view);
                                // Only the j-th item of the row's inner horizontal list is
                                // rebound, not the whole row.
                                horizontalRecyclerView.getAdapter().notifyItemChanged(j);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        return;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            if (info == null || info.length < 1) {
                return;
            }
            // Assumes the first argument is the deleted work's id as a String.
            String artId = (String) info[0];
            for (int i = 0; i < dataList.size(); i++) {
                List<ArticleDetailInfo> artList = dataList.get(i).getList();
                for (int j = 0; j < artList.size(); j++) {
                    if (artList.get(j).art_id.equals(artId)) {
                        // Returns before removing anything, so without a list view the loaded data
                        // is left as it was.
                        if (recyclerView == null) {
                            return;
                        }
                        artList.remove(j);
                        // If the row is now empty, the whole list is reloaded from page 1 instead
                        // of removing that one row.
                        if (artList.size() == 0) {
                            onLoadStateChanged(true, false);
                            return;
                        }
                        // The row's count is lowered separately and clamped at zero. For example,
                        // a count of 3 becomes 2, and a count of 0 goes to -1 and is set back to
                        // 0.
                        int realCount = dataList.get(i).getCount();
                        realCount--;
                        if (realCount <= 0) {
                            realCount = 0;
                        }
                        dataList.get(i).setCount(realCount);
                        // Notifies row i as a whole, unlike the like branch, which notifies only
                        // the inner item.
                        recyclerView.getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inflates the empty view once. The listener below reuses that same view object every time the
     * list becomes empty.
     */
    private void initEmptyView() {
        final View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_zone_empty, null);
        View layout = emptyView.findViewById(R.id.mine_opus_empty_linear_layout);
        TextView minOpusText = (TextView) emptyView.findViewById(R.id.mine_opus_empty_text_view);
        ImageView arrow = (ImageView) emptyView.findViewById(R.id.mine_opus_empty_arrow_image_view);
        minOpusText.setTextColor(DisplayUtils.getThemeColor());
        DisplayUtils.tintImageView(attachedContext, arrow);
        TextView taText = (TextView) emptyView.findViewById(R.id.ta_opus_empty_text_view);
        if (zoneType == 112) {
            taText.setVisibility(View.VISIBLE);
            taText.setText(getString(R.string.someone_ta_opus_empty));
            layout.setVisibility(View.GONE);
        } else if (zoneType == 113) {
            taText.setVisibility(View.VISIBLE);
            taText.setText(getString(R.string.someone_mine_opus_empty));
            layout.setVisibility(View.GONE);
        } else if (zoneType == 111) {
            layout.setVisibility(View.VISIBLE);
            taText.setVisibility(View.GONE);
        }

        // On empty, the view is given to the host and the list is made INVISIBLE, which keeps its
        // layout space. On non-empty, null is passed to the host. The parent fragment is checked
        // first, then the activity; with neither host, nothing changes.
        setEmptyStateListener(new EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (getParentFragment() instanceof MineZoneFragment) {
                    if (isEmpty) {
                        ((MineZoneFragment) getParentFragment()).setEmptyView(emptyView);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        ((MineZoneFragment) getParentFragment()).setEmptyView(null);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else if (getActivity() instanceof TaZoneActivity) {
                    if (isEmpty) {
                        ((TaZoneActivity) getActivity()).setBottomEmpty(emptyView);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        ((TaZoneActivity) getActivity()).setBottomEmpty(null);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        baseLayout.setClickable(false);
        baseLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

        OpusViewHolder.setEnabled(false);
        initEmptyView();
    }

    @Override
    public void onLoadStateChanged(boolean isRefresh, boolean isFirst) {
        try {
            // Without a user id no request is made, and page is left unchanged.
            if (!TextUtils.isEmpty(artUserId)) {
                // Load-more advances page before the request is sent. A refresh resets it to 1,
                // which isRefreshMode reports.
                if (!isRefresh) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                JSONObject json = new JSONObject();
                json.put("page", page);
                json.put("art_user_id", artUserId);
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread to the base class's observer.
                getCommonConfig().getUserZoneArticles(RequestBuilder2.buildRequestParams(getContext(), json)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        } catch (JSONException e) {
            // Only the two put calls can throw here; the error is logged and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // If this is called before the list view exists, it returns whatever zoneAdapter already
        // holds, which is null the first time.
        if (recyclerView != null) {
            zoneAdapter = new OpusAdapter(recyclerView, dataList, this);
        }
        return zoneAdapter;
    }

    @Override
    protected boolean isRefreshMode() {
        // A refresh sets page to 1, so this returns true; after one load-more, page is 2 and it
        // returns false.
        return page == 1;
    }
}
