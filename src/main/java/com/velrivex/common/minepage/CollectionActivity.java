package com.velrivex.common.minepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.minepage.adapter.CollectionAdapter;
import com.velrivex.common.minepage.presenter.CollectionPresenter;
import com.velrivex.common.minepage.presenter2.CollectionView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（PAGE_IN 102）或我的发言（PAGE_IN 103），一页一页地加载。
 */
public class CollectionActivity extends BaseActivity implements CollectionView {
    public static final int PAGE_COLLECTION = 102;
    public static final int PAGE_SPEECH = 103;

    private Context context;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private final ArrayList<CollectionThreadInfo> collections = new ArrayList<>();
    private CollectionPresenter presenter;
    private WrapperLinearLayoutManager layoutManager;

    private int pageIn = PAGE_COLLECTION;
    private int page = 1;
    private int requestPage = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public Object getLayout() {
        context = this;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff5f5f5);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new TitleBarView(context);
        layout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void initData() {
        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionAdapter(context, collections);
        recyclerView.setAdapter(adapter);

        presenter = new CollectionPresenter(context);
        presenter.setLoadingView(this);
    }

    @Override
    public void initViews() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 滑到底部加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !loading && hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            pageIn = intent.getIntExtra("PAGE_IN", PAGE_COLLECTION);
        }
        adapter.setType(pageIn);
        titleBar.setTitle(getString(pageIn == PAGE_SPEECH ? R.string.collection_speech_title : R.string.collection_title));
        loadPage(1);
    }

    private void loadPage(int page) {
        loading = true;
        this.requestPage = page;
        presenter.loadCollections(String.valueOf(page), pageIn);
    }

    @Override
    public void showCollections(List<CollectionThreadInfo> infoList) {
        loading = false;
        page = requestPage;
        if (page == 1) {
            collections.clear();
        }
        // 空页表示没有更多了
        hasMore = infoList != null && !infoList.isEmpty();
        if (hasMore) {
            collections.addAll(infoList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    // 请求失败后，presenter 调用它结束加载
    @Override
    public void showLoading() {
        loading = false;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }
}
