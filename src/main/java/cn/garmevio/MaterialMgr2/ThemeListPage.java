/*
 * Shows material theme groups as swipeable pages in a ViewPager, with one page per group, under a
 * custom header holding a back button, a manage button and two title rows that swap as the header
 * scrolls. SetData loads and filters the groups, hands them to ThemePagerAdapter, picks the
 * starting page, may open one item, and only then builds the tabs and labels, so index i in tabs,
 * labels and groups is the same page. Tapping an item opens a MaterialDetailPage overlay. Its
 * callback and results come back through onPageResult, where refresh flags redraw one row or fire
 * loader to reload the groups. The AppBarLayout offset crossfades the tab row and the label row,
 * and pageListener moves a sliding indicator while the user drags. onClose unhooks listeners and
 * adapters and nulls the pager, so later page lookups return null.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.payment.filter.MaterialPriceFilter;

import cn.garmevio.MaterialMgr2.adapter.ThemeListAdapter;
import cn.garmevio.MaterialMgr2.adapter.ThemePagerAdapter;
import cn.garmevio.MaterialMgr2.site.DetailResultCallback;
import cn.garmevio.MaterialMgr2.site.MaterialCommunitySite;
import cn.garmevio.MaterialMgr2.site.MaterialOtherSite;
import cn.garmevio.MaterialMgr2.site.MaterialPanelSite;
import cn.garmevio.MaterialMgr2.site.MaterialPlainSite;
import cn.garmevio.MaterialMgr2.site.MaterialRecordSite;
import cn.garmevio.beautify.TabItemView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as the pager adapter's page-selected listener, through onPageSelected2, and as a
 * global layout listener that runs once and then removes itself.
 */
public class ThemeListPage extends KeyHandlingPage implements ThemePagerAdapter.PageSelectedListener, ViewTreeObserver.OnGlobalLayoutListener {

    // ==================== 视图引用 ====================
    private MaterialPanelSite site;
    private Context context;
    private ImageView backButton;
    private FrameLayout topContainer;
    private FrameLayout centerContainer;
    private LinearLayout tabContainer;
    private LinearLayout titleContainer;
    private ImageView indicatorView;
    private ImageView manageButton;
    private View contentView;
    private ViewPager viewPager;
    private AppBarLayout appBar;

    protected ThemePagerAdapter pagerAdapter;
    private MaterialDetailPage detailPage;

    // ==================== 布局尺寸 ====================
    private int headerHeight;
    /**
     * Scratch params reassigned for each child built in initViews and again in onGlobalLayout;
     * each view keeps the instance it was given.
     */
    private FrameLayout.LayoutParams layoutParams;

    // ==================== Tab与标签列表 ====================
    // 每个主题分组对应一个TabItemView（底部指示条）
    private ArrayList<TabItemView> tabs;
    // 每个主题分组对应一个TextView标签（可见标题）
    private ArrayList<TextView> labels;

    // ==================== 状态标志 ====================
    private int currentPage = 0;
    /**
     * Row position within the current page's list; onPageResult uses it to redraw just that row
     * after a detail page reports a refresh.
     */
    private int selectedItem = -1;        // 当前选中的item索引
    private int materialId;               // 当前素材ID
    /**
     * -1 means there is no item to open on entry; SetData copies this value into materialId.
     */
    private int initialId = -1;           // 初始传入的素材ID
    /**
     * Set from need_refresh in each type 22 or 23 result, then passed to detail pages and to the
     * site when leaving.
     */
    private boolean needRefresh = false;  // 是否需要刷新商店
    private boolean isLoading;            // 是否正在加载数据
    private boolean isClosed = false;     // 是否已关闭
    private boolean hideManageButton;     // 是否隐藏管理按钮
    private boolean isVideoAlbum = false; // 是否为视频相册模式

    // ==================== 类型标识 ====================
    private ResType type = null;          // 传入的素材类型
    /**
     * Passed to ThemeMaterialHelper.loadThemeGroups to choose which groups load, while type only
     * chooses the starting page.
     */
    private ResType showType = null;      // 展示的素材类型
    /**
     * Read only when showType is TEXT, to narrow the type sent from the manage button.
     */
    private String watermarkType = null;  // 水印子类型

    // ==================== 分组数据 ====================
    private ArrayList<TypedList<ThemeItem>> groups;

    // ==================== 回调与监听器 ====================

    // 主题加载完成回调：刷新当前页面的列表数据并同步适配器
    private ThemeMaterialHelper.CallbackHolder loader = new ThemeMaterialHelper.CallbackHolder(new ThemeMaterialHelper.ThemeCallback() {
        @Override
        public void onComplete() {
            // Runs when the loader finishes. Only the visible page is refilled at once, with
            // groups reloaded and filtered the same way SetData does it.
            isLoading = false;
            // groups is replaced before it is indexed, so the adapter receives the new item list
            // for currentPage.
            View pageView = findPageView(currentPage);
            if (pageView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) pageView;
                groups = ThemeMaterialHelper.loadThemeGroups(getContext(), showType);
                groups = MaterialPriceFilter.filterFreeMaterials(getContext(), groups);
                ThemeListAdapter adapter = (ThemeListAdapter) recyclerView.getAdapter();
                adapter.setItems(groups.get(currentPage).items);
                adapter.notifyDataSetChanged();
            }
            // Every other page is flagged instead of refilled now; onPageSelected checks the flag,
            // resets that page's items when it is shown and clears the flag.
            for (int i = 0; i < tabs.size(); i++) {
                if (i != currentPage) {
                    pagerAdapter.setFlag(i, true);
                }
            }
        }
    });

    // 顶部栏点击监听：处理返回、管理、Tab/标签切换
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button, the manage button, every tab and every label,
            // and tells them apart by identity.
            if (v == backButton) {
                onBack();
            } else if (v == manageButton) {
                // 跳转到素材管理页
                HashMap<String, Object> params = new HashMap<>();
                // typeOnly is always sent; type is added only when at least one group exists.
                params.put("typeOnly", true);
                if (!groups.isEmpty()) {
                    ResType manageType = showType;
                    Log.i("主题列表页", "onClick: " + manageType);
                    // For TEXT, watermarkType narrows the target: water, attitude, watermark and
                    // originality map to their specific types, and any other value, including
                    // null, keeps TEXT.
                    if (showType == ResType.TEXT) {
                        if ("water".equals(watermarkType)) {
                            manageType = ResType.TEXT_WATERMARK;
                        } else if ("attitude".equals(watermarkType)) {
                            manageType = ResType.TEXT_ATTITUTE;
                        } else if ("watermark".equals(watermarkType)) {
                            manageType = ResType.VIEDO_WATERMARK;
                        } else if ("originality".equals(watermarkType)) {
                            manageType = ResType.VIEDO_ORIGINALITY;
                        }
                    }
                    params.put("type", manageType);
                }
                site.openMaterialPage(params, context);
            } else {
                // 点击Tab或标签切换页面
                if (tabContainer.getVisibility() == View.VISIBLE) {
                    for (int i = 0, count = tabs.size(); i < count; i++) {
                        if (tabs.get(i) == v) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                } else if (titleContainer.getVisibility() == View.VISIBLE) {
                    for (int i = 0, count = labels.size(); i < count; i++) {
                        if (labels.get(i) == v) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        }
    };

    // 详情页回调：处理详情关闭和后续操作
    private DetailResultCallback detailCallback = new DetailResultCallback() {
        @Override
        public void open(HashMap<String, Object> params, Context context) {
            // The overlay is closed and nulled before onPageResult, so that call takes this page's
            // own branch instead of forwarding to the detail page; type 23 then applies
            // need_refresh to the selected row.
            if (detailPage != null) {
                removeView(detailPage);
                detailPage.onClose();
                detailPage = null;
            }
            onPageResult(23, params);
        }

        @Override
        public void openMaterialPage(HashMap<String, Object> params, Context context) {
            // For plain, other and record sites the outgoing need_refresh is true if either the
            // params or this page says so; for example, params false with needRefresh true sends
            // true.
            if (site instanceof MaterialPlainSite || site instanceof MaterialOtherSite
                    || site instanceof MaterialRecordSite) {
                boolean needRefreshDetail = false;
                if (params.containsKey("need_refresh")) {
                    needRefreshDetail = (boolean) params.get("need_refresh");
                }
                if (!needRefreshDetail) {
                    needRefreshDetail = needRefresh;
                }
                params.put("need_refresh", needRefreshDetail);
                params.put("onResource", true);
                if (detailPage != null) {
                    removeView(detailPage);
                    detailPage.onClose();
                    detailPage = null;
                }
                site.open(params, getContext());
            } else if (site instanceof MaterialCommunitySite) {
                // Community sites get the type and the current materialId in their own params, and
                // the call params record whether the album is video.
                MaterialCommunitySite communitySite = (MaterialCommunitySite) site;
                communitySite.params.put("type", params.get("type"));
                communitySite.params.put("id", materialId);
                params.put("isVideo", isVideoAlbum);
                communitySite.openByType(params, context);
            } else {
                // Any other site kind falls back to the callback base class's behavior.
                super.openMaterialPage(params, context);
            }
        }
    };

    // 素材项点击回调：打开详情页
    private ThemeListAdapter.ThemeClickListener itemClickListener = new ThemeListAdapter.ThemeClickListener() {
        @Override
        public void onThemeClick(View view, ThemeItem themeItem, int position) {
            // selectedItem and materialId are saved before opening, so later results can redraw
            // this row.
            selectedItem = position;
            materialId = themeItem.res.m_id;
            HashMap<String, Object> params = new HashMap<>();
            params.put("data", themeItem);
            params.put("need_refresh", needRefresh);
            // A null view, as passed from selectInitialItem, skips the animation keys, so the
            // detail page gets no origin data.
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                params.put("hasAnim", true);
                params.put("oldAnim", true);
                params.put("centerX", location[0]);
                params.put("centerY", location[1]);
                params.put("viewH", view.getHeight());
            }
            params.put("downExist", false);
            showDetail(params);
        }
    };

    // ViewPager页面切换监听：处理Tab样式切换、滑动指示器动画、标题透明度变化
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // 指示器滑动相关变量
        private float leftStep;
        // Indicator pixels moved per pixel of page scroll toward the previous tab (leftStep) or
        // the next tab (rightStep), recomputed at the start of each drag.
        private float rightStep;
        // Left margin of the indicator under the current tab when the drag began; onPageScrolled
        // offsets from it.
        private int indicatorLeft;

        @Override
        public void onPageScrollStateChanged(int state) {
            // 仅多Tab时处理滑动指示器动画
            if (groups.size() > 1) {
                if (tabContainer.getVisibility() == View.VISIBLE) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // 开始拖动时显示指示器并初始化
                        indicatorView.setVisibility(View.VISIBLE);

                        // 创建指示器Bitmap
                        Bitmap b = Bitmap.createBitmap(tabs.get(currentPage).getWidth(), ScreenUtils2.scale(5), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        c.drawColor(ThemeColors.highlight);
                        indicatorView.setImageBitmap(b);

                        // 计算左右Tab间的步长（用于滑动时指示器的位置偏移）
                        leftStep = 0;
                        rightStep = 0;
                        int left = currentPage - 1;
                        if (left >= 0 && left < tabs.size()) {
                            leftStep = (float) (tabs.get(currentPage).getLeft() - tabs.get(left).getLeft()) / ScreenUtils2.screenWidth;
                        }
                        int right = currentPage + 1;
                        if (right >= 0 && right < tabs.size()) {
                            rightStep = (float) (tabs.get(right).getLeft() - tabs.get(currentPage).getLeft()) / ScreenUtils2.screenWidth;
                        }

                        // 设置指示器的初始位置
                        indicatorLeft = tabContainer.getLeft() + tabs.get(currentPage).getLeft();
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
                        params2.leftMargin = indicatorLeft;
                        indicatorView.setLayoutParams(params2);

                        tabs.get(currentPage).setLineHighlight(false);
                    } else {
                        // 滑动结束：隐藏指示器，恢复当前Tab高亮
                        tabs.get(currentPage).setLineHighlight(true);
                        indicatorView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 根据滑动位置动态移动指示器
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
            // When position equals currentPage the drag goes toward the next page, so with
            // rightStep 0.2 an offset of 500 px moves the bar 100 px right. When position is lower
            // the drag goes back, and screenWidth minus the offset is the distance moved, so an
            // offset of 800 with leftStep 0.2 moves it 40 px left.
            int left = 0;
            if (position == currentPage) {
                left = indicatorLeft + (int) (positionOffsetPixels * rightStep);
                params2.leftMargin = left;
            } else if (position < currentPage) {
                left = indicatorLeft - (int) ((ScreenUtils2.screenWidth - positionOffsetPixels) * leftStep);
                params2.leftMargin = left;
            }
            // Other positions keep the margin at 0, but the params are still reapplied.
            indicatorView.setLayoutParams(params2);
        }

        @Override
        public void onPageSelected(int position) {
            // Order matters here: updateTabAlpha reads currentPage, so the old tab is dimmed
            // before currentPage changes and the new one is lit after.
            indicatorView.setVisibility(View.GONE);
            // 取消旧页Tab的选中样式
            updateTabAlpha(false);

            // 该页标记需要刷新时，重新设置列表数据
            View pageView = findPageView(position);
            if (pageView instanceof RecyclerView) {
                ThemeListAdapter adapter = (ThemeListAdapter) ((RecyclerView) pageView).getAdapter();
                // Pages flagged by the loader's onComplete get the click listener and the current
                // group's items here, and the flag is cleared so this happens once per reload.
                if (pagerAdapter.getFlag(position)) {
                    adapter.setClickListener(itemClickListener);
                    adapter.setItems(groups.get(position).items);
                    adapter.notifyDataSetChanged();
                    pagerAdapter.setFlag(position, false);
                }
            }

            currentPage = position;
            updateTabAlpha(true);

            // 统计上报：记录用户滑动到的主题列表
            switch (groups.get(position).resType) {
                // Only text, filter and light effect groups are counted; video head, video tail
                // and all other types report nothing.
                case TEXT:
                    Statistics.count(getContext(), R.integer.素材商店_文字主题列表);
                    break;
                case FILTER_MASTER:
                case FILTER_INTERPLUS:
                case FILTER:
                    Statistics.count(getContext(), R.integer.素材商店_滤镜主题列表);
                    break;
                case LIGHT_EFFECT:
                    Statistics.count(getContext(), R.integer.素材商店_光效主题列表);
                    break;
                case VIDEO_HEAD:
                case VIDEO_TAIL:
                default:
                    break;
            }
        }
    };

    // AppBar滚动偏移监听：控制Tab容器与标题容器的切换显示
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Crossfades the label row and the tab row. Nothing changes until the bar has moved
            // half its height, then alpha rises linearly to 1. Example: a height of 200 gives
            // heightAlpha 100, y of -150 gives 0.5, y of -250 clamps to 1, and y of -80 keeps 0
            // with the label row shown.
            float y = appBarLayout.getY();

            float alpha = 0;
            // The heightAlpha > 0 check comes before the division, so an unmeasured bar keeps
            // alpha at 0.
            float heightAlpha = (float) appBarLayout.getHeight() / 2;
            if (heightAlpha > 0 && Math.abs(y) > heightAlpha) {
                alpha = (Math.abs(y) - heightAlpha) / heightAlpha;
                if (alpha >= 1) {
                    alpha = 1;
                }
            }
            // Any tab alpha above 0 makes tabs the active row; the other row becomes INVISIBLE or
            // GONE, which is what clickListener's visibility checks rely on.
            if (alpha > 0) {
                tabContainer.setVisibility(View.VISIBLE);
                titleContainer.setVisibility(View.INVISIBLE);
            } else {
                tabContainer.setVisibility(View.GONE);
                titleContainer.setVisibility(View.VISIBLE);
            }
            tabContainer.setAlpha(alpha);
            titleContainer.setAlpha(1 - alpha);
        }
    };

    // EventBus事件监听：收到事件21时刷新列表
    private EventBus2.Listener eventListener = new EventBus2.Listener() {
        @Override
        public void onEvent(int id, Object[] args) {
            // The flag set in onClose turns any later event into a no-op.
            if (isClosed) {
                return;
            }
            // Event 21 redraws the pager and every attached page list without reloading data;
            // other ids are ignored.
            if (id == 21) {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                if (viewPager != null) {
                    int count = viewPager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = viewPager.getChildAt(i);
                        if (child instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) child;
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    // ==================== 构造函数与初始化 ====================

    public ThemeListPage(Context context, BaseSite site) {
        super(context, site);

        // The site must be a MaterialPanelSite, or this cast throws ClassCastException.
        this.site = (MaterialPanelSite) site;
        this.context = context;

        // 初始化屏幕适配工具
        ScreenUtils2.init(context);
        // 计算顶部栏高度（顶部栏 + 状态栏）
        headerHeight = ScreenUtils2.scale(88);
        if (ScreenUtils2.translucentStatusBar) {
            headerHeight = headerHeight + ScreenUtils2.statusBarHeight;
        }

        tabs = new ArrayList<>();
        labels = new ArrayList<>();

        initViews(context);

        // 页面统计
        PageStat.onPageStart(getContext(), "主题列表页");
    }

    /**
     * 根据素材类型获取对应的标题string资源ID
     *
     * @param resType 素材类型
     * @return 标题string资源ID
     */
    private int titleResId(ResType resType) {
        // Returns 0 for TEXT, FILTER and any type not listed, so those groups get no specific
        // title resource here.
        int res = 0;
        switch (resType) {
            case TEXT:
                break;
            case TEXT_WATERMARK:
                res = R.string.Watermark;
                break;
            case TEXT_ATTITUTE:
                res = R.string.Attitude;
                break;
            case FILTER_MASTER:
                res = R.string.Master_filter;
                break;
            case FILTER_INTERPLUS:
                res = R.string.themepage_interplus;
                break;
            case VIEDO_WATERMARK:
                res = R.string.management_video_watermark;
                break;
            case VIEDO_ORIGINALITY:
                res = R.string.management_video_originality;
                break;
            case FILTER:
                break;
            case LIGHT_EFFECT:
                res = R.string.Light;
                break;
            case VIDEO_HEAD:
                res = R.string.video_album_cache_video_title;
                break;
            case VIDEO_TAIL:
                res = R.string.video_album_cache_video_tail;
                break;
        }
        return res;
    }

    // ==================== 视图初始化 ====================

    /**
     * 初始化页面视图：创建顶部栏（返回按钮、Tab/标题容器、指示器、管理按钮）、
     * ViewPager内容区、AppBarLayout用于滚动折叠
     */
    private void initViews(Context context) {
        // 监听布局完成以调整内容区尺寸
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // 黑色背景
        setBackgroundColor(0xFF000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，防止穿透
            }
        });

        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);

        // 顶部栏容器
        topContainer = new FrameLayout(context);
        layoutParams.gravity = Gravity.TOP;
        topContainer.setLayoutParams(layoutParams);
        addView(topContainer);
        // The padding keeps the buttons below the status bar inside the taller header.
        if (ScreenUtils2.translucentStatusBar) {
            // 状态栏顶部内边距
            topContainer.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        }

        // 返回按钮
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.framework_back_btn);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backButton.setLayoutParams(layoutParams);
        topContainer.addView(backButton);
        backButton.setOnClickListener(clickListener);

        // 中间容器（Tab和指示器放在此处）
        centerContainer = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        centerContainer.setLayoutParams(layoutParams);
        topContainer.addView(centerContainer);

        // Tab指示条容器（LinearLayout）
        tabContainer = new LinearLayout(context);
        // The tab row starts hidden, and the AppBar offset listener shows it once the bar has
        // moved past half its height.
        tabContainer.setVisibility(INVISIBLE);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        tabContainer.setLayoutParams(layoutParams);
        centerContainer.addView(tabContainer);

        // 滑动指示器
        indicatorView = new ImageView(getContext());
        indicatorView.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        indicatorView.setLayoutParams(layoutParams);
        centerContainer.addView(indicatorView);

        // 管理按钮
        manageButton = new ImageView(getContext());
        manageButton.setImageResource(R.drawable.mgr_manage_btn);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        manageButton.setLayoutParams(layoutParams);
        topContainer.addView(manageButton);
        manageButton.setOnClickListener(clickListener);

        // 内容区（ViewPager容器）
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.themepage_content_fr, null);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        // Placed below the header; onGlobalLayout later sets its height to fill the rest of the
        // page.
        layoutParams.topMargin = headerHeight;
        addView(contentView, layoutParams);

        // ViewPager适配器与事件
        pagerAdapter = new ThemePagerAdapter(getContext());
        // The adapter reports page selection back through onPageSelected2, which reuses
        // pageListener's handling.
        pagerAdapter.setPageListener(this);
        viewPager = (ViewPager) contentView.findViewById(R.id.theme_pager);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);

        // 标题容器
        titleContainer = (LinearLayout) contentView.findViewById(R.id.theme_classify);
        // AppBarLayout（用于滚动折叠Tab区域）
        appBar = (AppBarLayout) contentView.findViewById(R.id.theme_top_container);
        appBar.addOnOffsetChangedListener(offsetListener);
    }

    // ==================== Tab与标签动态创建 ====================

    /**
     * 为每个主题分组动态创建Tab指示器和标题标签
     */
    private void addTabs() {
        // One tab and one label are made per group in group order, then the tab for the already
        // chosen currentPage is lit.
        for (TypedList<ThemeItem> list : groups) {
            String name = getResources().getString(titleResId(list.resType));
            addTab(name);
        }
        updateTabAlpha(true);
    }

    /**
     * 显示素材详情覆盖层
     */
    private void showDetail(HashMap<String, Object> params) {
        // Only one overlay exists at a time; an open one is closed before the new one is added on
        // top.
        if (detailPage != null) {
            removeView(detailPage);
            detailPage.onClose();
            detailPage = null;
        }
        detailPage = new MaterialDetailPage(getContext(), detailCallback);
        detailPage.SetData(params);
        addView(detailPage);
    }

    /**
     * 如果有从外部传入的初始素材ID，找到对应项并自动打开详情页
     */
    private void selectInitialItem() {
        ThemeItem item = null;
        // Searches only the current page, which applyInitialPage has already chosen. A match
        // stores its row in selectedItem and opens it with a null view; with no match and
        // selectedItem still -1, nothing opens.
        if (initialId != -1) {
            int count = groups.get(currentPage).items.size();
            for (int i = 0; i < count; i++) {
                item = groups.get(currentPage).items.get(i);
                if (initialId == item.id) {
                    selectedItem = i;
                    break;
                }
            }
        }
        if (selectedItem != -1 && item != null) {
            itemClickListener.onThemeClick(null, item, selectedItem);
        }
    }

    /**
     * 根据type确定初始页面并跳转
     */
    private void applyInitialPage() {
        // type picks the first group with that resType; a null or unmatched type leaves
        // currentPage unchanged, which is 0 on first use.
        if (type != null) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                if (type == groups.get(i).resType) {
                    currentPage = i;
                    break;
                }
            }
        }
        // The pager moves to the chosen page without animation.
        pagerAdapter.setAwaitingSelect(true);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage, false);
    }

    // ==================== Tab与标签样式更新 ====================

    /**
     * 更新当前Tab的标题透明度（选中=1.0，未选中=0.3）
     *
     * @param selected 是否选中
     */
    private void updateTabAlpha(boolean selected) {
        // Works only on currentPage and ignores out-of-range values, so it does nothing before
        // addTabs has built anything. The underline is toggled only with two or more tabs; the tab
        // text and label go to 1.0 when selected and 0.3 otherwise.
        int position = currentPage;
        if (position >= 0 && position < tabs.size()) {
            float alpha;
            if (tabs.size() > 1) {
                tabs.get(position).setLineHighlight(selected);
                tabs.get(position).setTextSelected(false);
            }
            if (selected) {
                alpha = 1.0f;
                labels.get(position).setAlpha(alpha);
            } else {
                alpha = 0.3f;
                labels.get(position).setAlpha(alpha);
            }
            tabs.get(position).getText().setAlpha(alpha);
        }
    }

    /**
     * 动态创建单个Tab指示器和标题标签
     *
     * @param name Tab标题文本
     */
    private void addTab(String name) {
        // Text size is 12, or 14 when the about_EnglishLanguage setting is absent.
        int textSize = 12;
        if (SettingsStorage.isAbsent(getContext(), (Object) "about_EnglishLanguage")) {
            textSize = 14;
        }
        // 创建TabItemView（底部指示条样式）
        TabItemView tabItem = new TabItemView(getContext(), 0,
                name, 0, textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = params.rightMargin = ScreenUtils2.scale(20);
        tabItem.setLayoutParams(params);
        tabContainer.addView(tabItem);
        tabItem.setOnClickListener(clickListener);
        // Tabs start with no underline and text dimmed to 0.3; only updateTabAlpha lights them
        // later.
        tabItem.setLineHighlight(false);
        tabs.add(tabItem);
        tabItem.getText().setAlpha(0.3f);

        // 创建TextView标签（展开时显示的标题）
        TextView label = new TextView(getContext());
        // Labels start dimmed to 0.3 as well, and at 24dp they are the larger expanded title.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        label.setTextColor(0xFFFFFFFF);
        label.setText(name);
        label.setAlpha(0.3f);
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.leftMargin = ScreenUtils2.scale(30);
        lableParams.rightMargin = ScreenUtils2.scale(20);
        titleContainer.addView(label, lableParams);
        label.setOnClickListener(clickListener);
        labels.add(label);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Every key is optional, and a missing key keeps the field's default. id accepts any value
        // whose string form parses as an int, such as 42 or "42"; any other value throws
        // NumberFormatException.
        if (params != null) {
            Object obj = params.get("type");
            if (obj != null) {
                type = (ResType) obj;
            }
            obj = params.get("showType");
            if (obj != null) {
                showType = (ResType) obj;
            }
            obj = params.get("id");
            if (obj != null) {
                initialId = Integer.parseInt("" + obj);
            }
            obj = params.get("album");
            if (obj != null) {
                String album = (String) obj;
                isVideoAlbum = "video".equals(album);
            }
            obj = params.get("hideManageBtn");
            if (obj != null) {
                hideManageButton = (boolean) obj;
            }
        }
        // materialId starts as the incoming id, or -1 when none was given.
        materialId = initialId;

        Statistics.count(getContext(), R.integer.素材商店);

        // 加载分组数据并过滤
        groups = ThemeMaterialHelper.loadThemeGroups(getContext(), showType);
        groups = MaterialPriceFilter.filterFreeMaterials(getContext(), groups);

        pagerAdapter.setPages(groups);

        // Order matters: the start page must be set before selectInitialItem searches it and
        // before addTabs lights its tab.
        applyInitialPage();
        selectInitialItem();
        addTabs();

        manageButton.setVisibility(hideManageButton ? GONE : VISIBLE);

        // The event listener is added last and removed in onClose.
        EventBus2.addListener(eventListener);
    }

    @Override
    public void onPageSelected2(int position) {
        // pageListener is null after onClose, so later calls are ignored.
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Results go to the open detail page first, then to the base class.
        if (detailPage != null) {
            detailPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // Back is handled by the detail overlay when one is open; only without an overlay does the
        // page leave, passing needRefresh to the site.
        if (detailPage != null) {
            detailPage.onBack();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("need_refresh", needRefresh);
            MyBeautyStat.startPageById(getContext(), R.string.素材主题_退出素材商店);
            site.open(params, context);
        }
    }

    /**
     * 销毁页面：注销事件监听、释放资源、清理ViewPager和适配器、发送页面关闭统计事件
     */
    @Override
    public void onClose() {
        // isClosed is set first so any event handled after this point returns early.
        isClosed = true;
        EventBus2.removeListener(eventListener);

        // ViewPager资源释放
        if (viewPager != null) {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                // Each page's adapter loses its click listener and is released before its list
                // drops it, so no further taps reach this page.
                RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(i);
                ThemeListAdapter adapter = (ThemeListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.setClickListener(null);
                    adapter.release();
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setAdapter(null);
            }
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeAllViews();
            // Nulling viewPager, pageListener and pagerAdapter makes findPageView return null and
            // onPageSelected2 do nothing afterwards.
            viewPager = null;
            pageListener = null;
            pagerAdapter = null;
        }

        if (groups != null) {
            groups.clear();
            groups = null;
        }

        if (loader != null) {
            loader.release();
            loader = null;
        }

        removeAllViews();
        clearFocus();

        super.onClose();

        PageStat.onPageEnd(getContext(), "主题列表页");
    }

    /**
     * 布局完成回调：调整内容区和ViewPager的尺寸，使其填满屏幕
     */
    @Override
    public void onGlobalLayout() {
        // Removed on the first call, so the sizes are applied only once. Content height is the
        // page height minus the header; for example, a 2000 px page with a 200 px header gives
        // 1800, and the pager gets 1801.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight() - headerHeight);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = headerHeight;
        contentView.setLayoutParams(layoutParams);

        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        params2.height = getHeight() - headerHeight + 1;
        viewPager.setLayoutParams(params2);
    }

    /**
     * 页面结果回调，处理刷新和需要刷新的标志
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        // The base class always sees the result; this page handles it itself only when no detail
        // overlay is open.
        super.onPageResult(type, params);
        if (detailPage != null) {
            detailPage.onPageResult(type, params);
        } else {
            // Type 23 follows a detail page: a refresh dispatches event 23 and redraws only the
            // selected row of the visible page.
            if (type == 23 && params != null && params.containsKey("need_refresh")) {
                needRefresh = (boolean) params.get("need_refresh");
                if (needRefresh) {
                    EventBus2.dispatch(23, new Object[0]);
                }

                if (needRefresh) {
                    View pageView = findPageView(currentPage);
                    if (pageView instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) pageView;
                        ThemeListAdapter adapter = (ThemeListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemChanged(selectedItem);
                        }
                    }
                }
            }
            // Type 22 comes from other pages: a refresh dispatches event 23 and fires the loader,
            // whose callback reloads the groups.
            if (type == 22 && params != null && params.containsKey("need_refresh")) {
                needRefresh = (boolean) params.get("need_refresh");
                if (needRefresh) {
                    EventBus2.dispatch(23, new Object[0]);
                }

                // 从其他页面返回需要刷新主题列表
                if (needRefresh) {
                    loader.fire();
                }
            }
        }
    }

    @Override
    public void onPause() {
        PageStat.onPagePause(getContext(), "主题列表页");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageStat.onPageResume(getContext(), "主题列表页");
        super.onResume();
    }

    /**
     * 根据位置查找当前显示在ViewPager中的视图
     *
     * @param position 目标位置
     * @return 对应位置的View，未找到返回null
     */
    public View findPageView(int position) {
        // Pages are matched by their Integer tag rather than by child index, because child index
        // does not match page index. Returns null after onClose or when that page is not attached.
        if (viewPager != null) {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewPager.getChildAt(i);
                int pos = (Integer) child.getTag();
                if (pos == position) {
                    return child;
                }
            }
        }
        return null;
    }
}
