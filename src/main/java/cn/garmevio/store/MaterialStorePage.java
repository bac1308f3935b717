/*
 * Shows the material store as a scrolling list of material groups, under a top bar with back and
 * manage buttons. SetData reads membership, shows the matching tip and starts a background
 * GroupLoadTask. Its result builds a MaterialAdapter, which is wrapped with a title header and a
 * spacer footer and handed to the RecyclerView. Later events reload the groups, or only redraw
 * them, into that same adapter. Scrolling swaps the large header title for a compact one that
 * fades into the top bar, and onClose cancels pending loads and drops late results.
 */
package cn.garmevio.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.MaterialGroup;
import cn.garmevio.MaterialMgr2.MaterialItem;
import cn.garmevio.MaterialMgr2.MaterialRepository;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.member.MemberManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.store.adapter.MaterialAdapter;
import cn.garmevio.store.site.StoreSite;
import cn.garmevio.store.utils.LinearItemDecoration;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.adapter.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

@SuppressLint("ClickableViewAccessibility")
public class MaterialStorePage extends IPage {
    @NonNull
    private final Context context;
    @NonNull
    private final StoreSite site;

    private FrameLayout topBar;
    private ImageView backButton;
    private ImageView manageButton;
    private TextView compactTitle;
    private RecyclerView recyclerView;
    @Nullable
    private MaterialAdapter adapter;
    @Nullable
    private HeaderAndFooterWrapper headerFooterAdapter;
    private FrameLayout headerContainer;
    private TextView largeTitle;
    private LinearLayout memberTipView;
    private LinearLayout vipTipView;
    private View bottomSpacer;

    private int topBarHeight;
    private int statusBarHeight;
    private int scrollOffset;
    private int scrollThreshold;

    private boolean pageReady;
    private boolean closed;
    private boolean dataLoaded;
    private boolean isMember;

    @Nullable
    private GroupLoadTask loadTask;

    // ==================== 点击处理 ====================

    private final View.OnTouchListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // Touches are ignored until SetData has set pageReady, so the page cannot navigate
            // before its data load has started.
            if (!pageReady) {
                return;
            }
            if (v == backButton) {
                onBack();
            } else if (v == manageButton) {
                site.openManagePage(context, null);
            } else if (v == memberTipView) {
                MyBeautyStat.onClickVipEntry(MyBeautyStat.VIPIndex.素材商店);
                site.openMemberPage(context, null);
            }
        }
    };

    // ==================== 滚动监听 ====================

    /**
     * 滚动超过标题区域时，显示固定标题栏并按滚动距离渐变透明度。
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // scrollOffset is the running sum of every dy since the list was created, so it tracks how
        // far the header has moved off screen.
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            // Calls with no vertical movement change nothing, so the visibility and alpha updates
            // are skipped.
            if (dy == 0) {
                return;
            }

            scrollOffset += dy;

            // scrollThreshold equals the large title's top margin inside the header, so the switch
            // happens once the list has scrolled past that margin.
            if (scrollOffset > scrollThreshold) {
                // 滚动超过标题区域 → 显示固定标题
                largeTitle.setVisibility(View.INVISIBLE);
                compactTitle.setAlpha(0f);
                compactTitle.setVisibility(View.VISIBLE);

                // Alpha ramps linearly over one top-bar height past the threshold. For example,
                // with a threshold of 48 and a bar height of 88, an offset of 92 gives a distance
                // of 44 and an alpha of 0.5. Past 136 the alpha stays at 1.
                int distance = scrollOffset - scrollThreshold;
                if (distance > topBarHeight) {
                    compactTitle.setAlpha(1f);
                } else {
                    float alpha = (float) distance / topBarHeight;
                    compactTitle.setAlpha(alpha);
                }
            } else {
                // 滚动在标题区域内 → 隐藏固定标题
                largeTitle.setVisibility(View.VISIBLE);
                compactTitle.setVisibility(View.INVISIBLE);
            }
        }
    };

    // ==================== 事件监听 ====================

    /**
     * 监听全局事件，刷新会员状态与素材列表。
     */
    private final EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        // Event ids are compared as raw numbers. Any other id is ignored.
        @Override
        public void onEvent(int eventId, Object[] args) {
            // Membership is read again and pushed both to the header tips and to the adapter, so
            // the header and the list rows agree after the change.
            if (eventId == 21) {
                // 刷新会员状态及会员提示视图
                isMember = MemberManager.getInstance(context).isMember();
                updateMemberViews();
                if (adapter != null) {
                    adapter.setMember(isMember);
                }
                // Setting dataLoaded here also lets onPageResult redraw the list when the user
                // returns from another page.
                dataLoaded = true;
                if (headerFooterAdapter != null) {
                    headerFooterAdapter.notifyDataSetChanged();
                }
            } else if (eventId == 22) {
                dataLoaded = true;
                if (headerFooterAdapter != null) {
                    headerFooterAdapter.notifyDataSetChanged();
                }
            } else if (eventId == 23) {
                // 重新加载分组数据
                dataLoaded = true;
                loadTask = new GroupLoadTask(MaterialStorePage.this);
                // A new cached thread pool is created for each load, so separate loads do not wait
                // on one another.
                loadTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    };

    // ==================== 构造与初始化 ====================

    public MaterialStorePage(@NonNull Context context, @NonNull BaseSite site) {
        // The cast fails with a ClassCastException if the site passed in is not a StoreSite.
        super(context, site);
        this.context = context;
        this.site = (StoreSite) site;
        // This page-start statistic is paired with onPageEndByRes in onClose.
        MyBeautyStat.onPageStartByRes(context, R.string.素材主题);
        initSizes();
    }

    /**
     * Members see the VIP badge and non-members see the clickable upgrade tip. Exactly one of the
     * two is visible after each call. Both views must already exist, so this runs only after
     * initViews.
     */
    private void updateMemberViews() {
        if (isMember) {
            vipTipView.setVisibility(View.VISIBLE);
            memberTipView.setVisibility(View.GONE);
        } else {
            memberTipView.setVisibility(View.VISIBLE);
            vipTipView.setVisibility(View.GONE);
        }
    }

    /**
     * topBarHeight must be set before initViews, because the top bar, the list margin and the
     * title fade all read it.
     */
    private void initSizes() {
        topBarHeight = ScreenUtils.toPx(88);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xFF000000);

        // Status bar offset
        if (ScreenUtils.needStatusBarOffset) {
            // statusBarHeight stays 0 when no offset is needed, so the bar then sits at the very
            // top.
            statusBarHeight = ScreenUtils.statusBarHeight;
        }

        // Top bar
        topBar = new FrameLayout(context);
        LayoutParams topBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
        topBarParams.topMargin = statusBarHeight;
        addView(topBar, topBarParams);

        // Back button
        backButton = new ImageView(context);
        backButton.setOnTouchListener(clickListener);
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton.setImageResource(R.drawable.framework_back_btn);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        topBar.addView(backButton, backParams);

        // Manage button
        manageButton = new ImageView(context);
        manageButton.setImageResource(R.drawable.ic_store_manage);
        manageButton.setPadding(ScreenUtils.toPx(20), 0, 0, 0);
        manageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        manageButton.setOnTouchListener(clickListener);
        FrameLayout.LayoutParams manageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        manageParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        topBar.addView(manageButton, manageParams);

        // Compact title (标题栏居中)
        compactTitle = new TextView(context);
        compactTitle.setTextColor(0xFFFFFFFF);
        compactTitle.setIncludeFontPadding(false);
        compactTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        compactTitle.setText(R.string.material_store);
        FrameLayout.LayoutParams compactTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        compactTitleParams.gravity = Gravity.CENTER;
        topBar.addView(compactTitle, compactTitleParams);

        // Initially hidden
        compactTitle.setVisibility(View.INVISIBLE);

        // RecyclerView
        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(new LinearItemDecoration(ScreenUtils.toPx(88), 1, 1));

        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list starts below the status bar and the top bar, so the first header row is never
        // hidden under the bar.
        recyclerParams.topMargin = topBarHeight + statusBarHeight;
        addView(recyclerView, recyclerParams);

        // ===== Header: 标题 + 会员提示 =====
        headerContainer = new FrameLayout(context);
        headerContainer.setPadding(0, 0, 0, ScreenUtils.toPx(56));
        RecyclerView.LayoutParams headerParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(headerParams);

        // Large title (bold via fakeBoldText)
        largeTitle = new TextView(context);
        largeTitle.setIncludeFontPadding(false);
        largeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        largeTitle.setTextColor(0xFFFFFFFF);
        largeTitle.getPaint().setFakeBoldText(true);
        largeTitle.setText(R.string.material_store);
        FrameLayout.LayoutParams largeTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        largeTitleParams.leftMargin = ScreenUtils.toPx(40);
        largeTitleParams.topMargin = ScreenUtils.toPx(48);
        // The compact title's fade starts from this same margin, so changing the title position
        // also moves the point where the title swap happens.
        scrollThreshold = largeTitleParams.topMargin;
        headerContainer.addView(largeTitle, largeTitleParams);

        // Member tip (hidden by default)
        memberTipView = new LinearLayout(context);
        memberTipView.setOnTouchListener(clickListener);
        memberTipView.setBackgroundResource(R.drawable.member_tip_bg);
        memberTipView.setOrientation(LinearLayout.HORIZONTAL);
        memberTipView.setPadding(ScreenUtils.toPx(10), 0, ScreenUtils.toPx(18), 0);
        int tipHeight = ScreenUtils.toPx(42);
        FrameLayout.LayoutParams memberTipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tipHeight);
        memberTipParams.leftMargin = ScreenUtils.toPx(30);
        // The member and VIP tips sit at almost the same spot in the header. Only one is ever
        // visible, as set by updateMemberViews.
        memberTipParams.topMargin = ScreenUtils.toPx(120);
        headerContainer.addView(memberTipView, memberTipParams);

        // Crown icon
        ImageView crownIcon = new ImageView(context);
        crownIcon.setImageResource(R.drawable.ic_member_crown);
        crownIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams crownParams = new LinearLayout.LayoutParams(tipHeight, tipHeight);
        crownParams.gravity = Gravity.CENTER_VERTICAL;
        memberTipView.addView(crownIcon, crownParams);

        // Member tip text
        TextView memberTipText = new TextView(context);
        memberTipText.setIncludeFontPadding(false);
        memberTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        memberTipText.setTextColor(0xFFFFFFFF);
        memberTipText.setText(R.string.material_store_member_tip);
        LinearLayout.LayoutParams tt1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tt1Params.gravity = Gravity.CENTER_VERTICAL;
        tt1Params.leftMargin = ScreenUtils.toPx(8);
        memberTipView.addView(memberTipText, tt1Params);

        // Arrow icon
        ImageView memberArrow = new ImageView(context);
        memberArrow.setImageResource(R.drawable.ic_arrow_white);
        memberArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(20), ScreenUtils.toPx(20));
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.leftMargin = ScreenUtils.toPx(8);
        memberTipView.addView(memberArrow, arrowParams);

        // The tip stays hidden until SetData reads membership.
        memberTipView.setVisibility(View.GONE);

        // VIP tip (hidden by default)
        vipTipView = new LinearLayout(context);
        vipTipView.setOrientation(LinearLayout.HORIZONTAL);
        int vipHeight = ScreenUtils.toPx(30);
        FrameLayout.LayoutParams vipTipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, vipHeight);
        vipTipParams.topMargin = ScreenUtils.toPx(126);
        vipTipParams.leftMargin = ScreenUtils.toPx(34);
        // Unlike the member tip, this view gets no click listener, so tapping the VIP badge does
        // nothing.
        headerContainer.addView(vipTipView, vipTipParams);

        // VIP badge
        ImageView vipIcon = new ImageView(context);
        vipIcon.setImageResource(R.drawable.ic_vip);
        vipIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams vipIconParams = new LinearLayout.LayoutParams(ScreenUtils.toPx(60), vipHeight);
        vipIconParams.gravity = Gravity.CENTER_VERTICAL;
        vipTipView.addView(vipIcon, vipIconParams);

        // VIP tip text
        TextView vipText = new TextView(context);
        vipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        vipText.setIncludeFontPadding(false);
        vipText.setTextColor(0xFFAAAAAA);
        vipText.setText(R.string.material_store_vip_tip);
        LinearLayout.LayoutParams vipTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vipTextParams.gravity = Gravity.CENTER_VERTICAL;
        vipTextParams.leftMargin = ScreenUtils.toPx(10);
        vipTipView.addView(vipText, vipTextParams);

        vipTipView.setVisibility(View.GONE);

        // Bottom spacer
        bottomSpacer = new View(context);
        // This is added as the list footer so the last group can scroll clear of the bottom edge.
        RecyclerView.LayoutParams spacerParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(160));
        bottomSpacer.setLayoutParams(spacerParams);
    }

    /**
     * The new groups are dropped when the page is closed or when the first load has not yet built
     * the adapter. In that second case a reload that finishes early changes nothing.
     */
    private void refreshGroups(@NonNull ArrayList<MaterialGroup<MaterialItem>> groups) {
        if (closed) {
            return;
        }
        if (adapter != null) {
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
    }

    // ==================== 生命周期 ====================

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Membership is read before the load starts, so setGroupInfos can pass it to the adapter
        // it builds.
        isMember = MemberManager.getInstance(context).isMember();
        updateMemberViews();

        // Passing true makes the result build the adapter through setGroupInfos rather than
        // refresh an existing one.
        loadTask = new GroupLoadTask(this, true);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
        // pageReady is set only after the load starts, and it enables both clicks and onBack.
        pageReady = true;

        // The listener stays registered until onClose removes it.
        EventCenter.addListener(eventListener);
    }

    @Override
    public void onBack() {
        if (pageReady) {
            // Navigation waits for pageReady, but the exit statistic below is recorded on every
            // call.
            site.onBack(context, null);
        }
        MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_退出素材商店);
    }

    @Override
    public void onClose() {
        // closed makes setGroupInfos and refreshGroups ignore results that arrive after this
        // point.
        closed = true;
        dataLoaded = false;

        if (loadTask != null) {
            // Cancelling with interruption stops the result being delivered through onPostExecute.
            // Only the most recent task is tracked here, so earlier tasks are not cancelled.
            loadTask.cancel(true);
            loadTask = null;
        }

        MyBeautyStat.onPageEndByRes(getContext(), R.string.素材主题);
        EventCenter.removeListener(eventListener);
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        // The list is redrawn on return from another page only after an event has set dataLoaded,
        // and only once the adapter exists.
        if (dataLoaded && headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    // ==================== 数据加载 ====================

    void setGroupInfos(@NonNull ArrayList<MaterialGroup<MaterialItem>> groupInfos) {
        // Nothing is built for a closed page, so a late first load cannot attach an adapter to it.
        if (closed) {
            return;
        }

        adapter = new MaterialAdapter(site, groupInfos);
        adapter.setOnGroupClickListener(new MaterialAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(@NonNull View view, int position, @NonNull MaterialGroup<MaterialItem> groupInfo) {
                HashMap<String, Object> params = new HashMap<>();
                // The group type is folded into the type the list page understands. For example,
                // FILTER_MASTER and FILTER_INTERPLUS both become FILTER, and a click on VIDEO_TAIL
                // opens VIDEO_HEAD_TAIL with the manage button hidden.
                ResType type = groupInfo.type;

                // 将分组类型映射为素材列表页的展示类型
                if (type == ResType.FILTER_INTERPLUS || type == ResType.FILTER_MASTER) {
                    type = ResType.FILTER;
                    MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_打开滤镜主题);
                } else if (type == ResType.AUDIO_TEXT || type == ResType.VIEDO_WATERMARK || type == ResType.VIEDO_ORIGINALITY) {
                    type = ResType.AUDIO_TEXT;
                    MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_打开视频水印主题);
                } else if (type == ResType.TEXT_WATERMARK || type == ResType.TEXT_ATTITUTE || type == ResType.TEXT) {
                    type = ResType.TEXT;
                    MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_打开图片水印主题);
                } else if (type == ResType.LIGHT_EFFECT) {
                    MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_打开图片光效主题);
                } else if (type == ResType.VIDEO_HEAD || type == ResType.VIDEO_TAIL) {
                    type = ResType.VIDEO_HEAD_TAIL;
                    MyBeautyStat.onClickByRes(getContext(), R.string.素材主题_打开图片光效主题);
                    params.put("hideManageBtn", true);
                }
                // 其他类型保持原值

                params.put("showType", type);
                site.openMaterialList(context, params);
            }
        });
        // The adapter starts with the membership value read in SetData. Later changes arrive
        // through event 21.
        adapter.setMember(isMember);

        // The wrapper adds the header before the groups and the spacer after them. The page keeps
        // it so later redraws notify the wrapper rather than the inner adapter.
        headerFooterAdapter = new HeaderAndFooterWrapper(adapter);
        headerFooterAdapter.addHeaderView(headerContainer);
        headerFooterAdapter.addFooterView(bottomSpacer);
        recyclerView.setAdapter(headerFooterAdapter);
    }

    /**
     * The class is static and holds the page only weakly, so a pending load does not keep a closed
     * page alive. If the page is collected, the load returns null and nothing is delivered.
     */
    private static class GroupLoadTask extends AsyncTask<ResType, Void, ArrayList<MaterialGroup<MaterialItem>>> {
        /**
         * Decides whether the result builds the adapter or only refreshes it. The one-argument
         * constructor leaves it false.
         */
        boolean createAdapter = false;
        @NonNull
        final WeakReference<MaterialStorePage> pageRef;

        GroupLoadTask(@NonNull MaterialStorePage page) {
            pageRef = new WeakReference<>(page);
        }

        GroupLoadTask(@NonNull MaterialStorePage page, boolean createAdapter) {
            pageRef = new WeakReference<>(page);
            this.createAdapter = createAdapter;
        }

        @Override
        protected ArrayList<MaterialGroup<MaterialItem>> doInBackground(ResType... params) {
            MaterialStorePage page = pageRef.get();
            if (page == null) {
                return null;
            }

            // Both callers execute with no arguments, so params is empty and filterType stays
            // null.
            ResType filterType = null;
            if (params != null && params.length > 0) {
                filterType = params[0];
            }

            // This runs on a worker thread and reads the page's context from there.
            return MaterialRepository.getGroups(page.getContext(), filterType);
        }

        @Override
        protected void onPostExecute(ArrayList<MaterialGroup<MaterialItem>> groupInfos) {
            // A null result is skipped, so the page keeps whatever it showed before.
            if (groupInfos != null) {
                MaterialStorePage page = pageRef.get();
                if (page != null) {
                    // Only the first load builds the adapter. Reloads reuse it through
                    // refreshGroups.
                    if (createAdapter) {
                        page.setGroupInfos(groupInfos);
                    } else {
                        page.refreshGroups(groupInfos);
                    }
                }
            }
        }

    }
}
