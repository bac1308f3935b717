/*
 * Shows a scrollable, paged list of filter themes and hands the user's choice back to the calling
 * activity. readIntent sets up the filter tab and a single ResList page, and only when the intent
 * carries the V_Filter type; setupPages then schedules the first request. requestCallback receives
 * each page of results, drops entries that don't match the user mode, and turns them into
 * ThemeItemInfo items on currentPage through ResourceCache.execute3. onRefreshDone or
 * onLoadMoreDone then push those items to the list on the UI thread. Page views are found by the
 * integer position tag that instantiateItem sets, and views removed by the pager are pooled for
 * reuse. Tapping an item opens a ThemeIntroView popup, whose callbacks either record a refresh
 * flag for the back result or finish the activity with the popup's data.
 */
package com.elnenor.videologlibs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache2.ResourceCache;
import app.res3.ColorResources;
import app.res3.DrawableIds;
import app.common.res.LayoutIds;
import app.common.res.ViewIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.config.ConfigKey.Page;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.config.ResourceConfigProxy;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.ThemeFilterResCache;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.convert.ResourceConverter;
import com.elnenor.videologlibs.resource.convert.ResponseCallback;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videologlibs.utils.RetryListener;
import com.elnenor.videologlibs.widget.RecyclerSpacesFirstIemdivider;
import com.elnenor.videologlibs.widget.RecyclerView2;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;

public class ThemeActivity extends ModuleBaseActivity implements View.OnClickListener {
    /**
     * Number of items asked for in each request; onRefreshDone also uses it, so a first page
     * shorter than this stops load-more.
     */
    private static int pageSize = 5;
    private FrameLayout rootLayout;
    private LinearLayout titleLayout;
    @Nullable
    private TabTextView filterTab;
    private ViewPager viewPager;
    private ThemePagerAdapter2 pagerAdapter;
    private ThemeIntroView popup;
    /**
     * Position of the last tapped item inside the inner list; popupListener uses it to redraw that
     * row on page 0.
     */
    private int selectedPosition;
    //页码
    private int pageNumber = 1;

    @Nullable
    private ResType resType;
    /**
     * Set true by requestCallback.onStart and cleared by each completion path; refresh and
     * loadMore return early while it is set, and page setup reads it to choose a loading mode.
     */
    private volatile boolean loading = false;
    /**
     * Only ever set to true, when the popup reports refresh_data; it is then copied into new popup
     * data and into both result paths.
     */
    private volatile boolean refreshData = false;//是否需要刷新数据

    //每页数据
    @NonNull
    private ArrayList<ResList> pages = new ArrayList<>();
    /**
     * For the filter type this is the same object as pages[0], so the items the fetch task appends
     * to it are the ones the adapters show.
     */
    @Nullable
    private ResList<ThemeItemInfo> currentPage;
    /**
     * Views that destroyItem took out of the pager; instantiateItem takes from the front of this
     * pool before building a new page.
     */
    @NonNull
    private ArrayList<LoadErrorLayout> recycledPages = new ArrayList<>();

    /**
     * Built lazily by getResourceConfig and reused for every later filter request.
     */
    @Nullable
    IResourceConfig resourceConfig;

    /**
     * False while onCreate builds the views; the back key and the back icon do nothing until it
     * turns true.
     */
    private boolean ready = true;
    /**
     * Returned as extra_data when leaving through the back key or back icon; popupListener stores
     * refresh_data in it.
     */
    private HashMap<String, Object> resultData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_theme);

        new Handler(Looper.getMainLooper());
        ready = false;

        rootLayout = (FrameLayout) findViewById(ViewIds.root_view);
        rootLayout.setBackgroundColor(0xff000000);
        RelativeLayout rl_top_bar = findViewById(ViewIds.rl_top_bar);

        ImageView back = (ImageView) rl_top_bar.findViewById(ViewIds.ic_back);
        ResourceUtils.setImageColorFilter(back, 0xffffffff);
        back.setOnClickListener(this);

        TextView title = (TextView) rl_top_bar.findViewById(ViewIds.tv_title);
        titleLayout = (LinearLayout) findViewById(ViewIds.title_layout);
        FrameLayout.LayoutParams titleParam = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        // Left margin of the tab row, given as 40 on a 1080-wide scale and converted by
        // DimensionUtils.
        titleParam.setMargins(DimensionUtils.scaleFromWidth1080(40), 0, 0, 0);
        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stops any running scroll in the list of the page at this position; if that
                // page's view isn't attached, findPageView returns null and nothing happens.
                View childAt = findPageView(position);
                if (childAt instanceof LoadErrorLayout) {
                    LoadErrorLayout currPage = (LoadErrorLayout) childAt;
                    currPage.recyclerView.getRecylerView().stopScroll();
                }
            }

            @Override
            public void onPageSelected(int position) {

                View childAt = findPageView(position);
                if (childAt instanceof LoadErrorLayout) {

                    LoadErrorLayout currPage = (LoadErrorLayout) childAt;
                    currPage.recyclerView.getRecylerView().stopScroll();

                    RecyclerView.Adapter adapter = currPage.recyclerView.getInnerAdapter();
                    // A page without an inner adapter gets the same setup instantiateItem gives a
                    // new page: adapter, black header view, refresh callback and item click
                    // listener.
                    if (adapter == null) {
                        ThemeListAdapter themeListAdapter = new ThemeListAdapter(ThemeActivity.this);
                        currPage.recyclerView.setAdapter(themeListAdapter);
                        View head = new View(childAt.getContext());
                        head.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(136)));
                        head.setBackgroundColor(0xff000000);
                        currPage.recyclerView.setHeadView(head);
                        currPage.recyclerView.setRefreshCB(refreshListener);
                        themeListAdapter.setOnItemClickListener(itemClickListener);
                        themeListAdapter.setItems(pages.get(position).items);
                        currPage.recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (adapter instanceof ThemeListAdapter) {
                        ((ThemeListAdapter) adapter).setItems(pages.get(position).items);
                        currPage.recyclerView.getAdapter().notifyDataSetChanged();

                        // Mode choice for filter pages: loading with an empty page gives 1;
                        // loading with items returns and leaves the current mode as it is; not
                        // loading with an empty page gives 2; not loading with items gives 0.
                        if (resType == ResType.V_Filter
                                ) {
                            int mode = 0;
                            if (loading) {
                                if (pages.get(position).isNull() || pages.get(position).isEmpty()) {
                                    mode = 1;
                                } else {
                                    return;
                                }
                            } else {
                                if (pages.get(position).isNull() || pages.get(position).isEmpty()) {
                                    mode = 2;
                                }

                            }
                            currPage.setLoadingMode(mode);

                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        readIntent();

        ready = true;
    }

    /**
     * 页面Item容器
     */
    private final class ThemePagerAdapter2 extends PagerAdapter {

        /**
         * One pager page per ResList in pages; setupPages adds a single page for the filter type.
         */
        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's view is itself the key object, because instantiateItem returns the view.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            //step 1， 看会否有可以复用的View
            LoadErrorLayout page = null;
            // A recycled view keeps the adapter, header and listeners from its first setup, and
            // its items are not reset here; onPageSelected loads the items for its new position.
            if (recycledPages.size() > 0) {
                page = recycledPages.remove(0);
            }

            // Only a newly built page gets a layout manager, divider, retry listener, adapter and
            // header, so these are added once per view.
            if (page == null) {
                page = new LoadErrorLayout(container.getContext());
                LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                page.recyclerView.setLayoutManager(layoutManager);
                RecyclerSpacesFirstIemdivider divider = new RecyclerSpacesFirstIemdivider(0, ScreenUtils2.scaleSize(1));
                page.recyclerView.addItemDecoration(divider);

                //加载出错时，重新加载那个
                page.setLoadingAgainTouchListener(retryListener);

                ThemeListAdapter adapter = new ThemeListAdapter(container.getContext());
                page.recyclerView.setAdapter(adapter);

                //设置头view
                View head = new View(container.getContext());
                head.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(136)));
                head.setBackgroundColor(0xff000000);

                page.recyclerView.setHeadView(head);

                page.recyclerView.setRefreshCB(refreshListener);
                adapter.setOnItemClickListener(itemClickListener);

                adapter.setItems(pages.get(position).items);
                page.recyclerView.getAdapter().notifyDataSetChanged();

                // If there is no first page with a type, the page is returned before any loading
                // mode is set.
                if (pages == null || pages.size() <= 0 || pages.get(0).type == null) {
                    //正在加载数据
                    return page;
                }

                // Same mode rule as onPageSelected, except that when loading and the page has
                // items the mode is left unchanged instead of returning.
                if (resType == ResType.V_Filter
                        ) {
                    if (loading) {
                        if (pages.get(position).isNull() || pages.get(position).isEmpty()) {
                            page.setLoadingMode(1);
                        }
                    } else {
                        page.setLoadingMode(pages.get(position).isNull() || pages.get(position).isEmpty() ? 2 : 0);
                    }
                }
            }

            // findPageView finds pages by this position tag, so it must match the adapter
            // position.
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The tag is cleared before pooling so that findPageView can't match a detached view
            // to its old position.
            if (object instanceof LoadErrorLayout) {
                LoadErrorLayout page = (LoadErrorLayout) object;
                container.removeView(page);
                if (recycledPages != null) {
                    page.setTag(null);
                    recycledPages.add(page);
                }
            }
        }
    }

    /**
     * 列表item点击回调
     */
    private ThemeListAdapter.OnItemClickListener itemClickListener =  new ThemeListAdapter.OnItemClickListener() {
        // Collects the item, resource type, config and refresh flag into a map and opens the intro
        // popup with it.
        @Override
        public void onItemClick(View v, ThemeItemInfo item, int position) {

            selectedPosition = position;

            HashMap<String, Object> data = new HashMap<>();
            data.put("extra_data", item);
            data.put("extra_resource_type", resType);
            data.put("extra_resource_config", getResourceConfig(resType));
            data.put("refresh_data", refreshData);
            // With no source view the animation keys are left out of the data entirely.
            if (v != null) {
                int[] location = new int[2];
                // getLocationOnScreen gives the view's top-left corner; those coordinates are what
                // is stored under centerX and centerY.
                v.getLocationOnScreen(location);
                data.put("hasAnim", true);
                data.put("centerX", location[0]);
                data.put("centerY", location[1]);
                data.put("viewH", v.getHeight());
            }

            showPopup(data);

        }
    };

    /**
     * Callbacks from the intro popup: onLoaded closes the popup and may redraw the tapped row;
     * onUpdated ends the activity with the popup's data.
     */
    private DataCallback popupListener = new DataCallback() {
        @Override
        public void onLoaded(HashMap<String, Object> data) {
            // Any value under refresh_data that isn't a Boolean counts as false, and false never
            // clears a refreshData that was already true.
            boolean useRefresh = false;
            if (data != null) {
                Object res = data.get("refresh_data");
                if (res instanceof Boolean) {
                    useRefresh = (Boolean) res;
                } else {
                    useRefresh = false;
                }
                if(useRefresh){
                    refreshData = true;
                }
            }
            if (useRefresh) {
                // Only page 0 is touched; the wrapping adapter is asked for the row that matches
                // selectedPosition, since it also holds a header row.
                View childAt = findPageView(0);
                if (childAt != null) {
                    LoadErrorLayout currPage = (LoadErrorLayout) childAt;
                    LRecyclerViewAdapter adapter = currPage.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getAdapterPosition(false, selectedPosition));
                    }
                }
            }

            // Written on every popup close, so leaving afterwards reports the latest refresh flag.
            resultData.put("refresh_data", refreshData);

            hidePopup();

        }

        @Override
        public void onUpdated(HashMap<String, Object> data) {
            if (data != null) {
                Intent intent = new Intent();
                if (refreshData) {
                    data.put("refresh_data", true);
                }
                intent.putExtra("extra_data", data);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    };

    /**
     * Builds a new ThemeIntroView for each tap and adds it on top of rootLayout; hidePopup removes
     * it.
     */
    private void showPopup(HashMap<String, Object> data) {
        popup = new ThemeIntroView(this, popupListener);
        popup.setData(data);
        rootLayout.addView(popup);
    }

    /**
     * Clearing popup afterwards stops onBackPressed and onActivityResult from passing events to a
     * released view.
     */
    private void hidePopup() {
        if (popup != null) {
            rootLayout.removeView(popup);
            popup.release();
            popup = null;
        }
    }

    //下拉刷新、加载更多回调
    private RecyclerView2.RefreshListener refreshListener = new RecyclerView2.RefreshListener() {
        // Resets to the first page and asks again; nothing is sent unless the filter page list is
        // set up.
        @Override
        public void refresh() {
            if (loading) {
                return;
            }

            if (pages.size() > 0 && pages.get(0).type != null && resType == ResType.V_Filter) {
                IResourceConfig resourceConfig = getResourceConfig(ResType.V_Filter);
                pageNumber = 1;
                ResourceConverter.fetchTemplateListByIds(ThemeActivity.this, resourceConfig, new int[]{pageNumber, pageSize}, requestCallback);
            }
        }

        // Pre-increments pageNumber for the next page; for example pageNumber 1 sends {2, 5}, and
        // if that fails onFailure brings it back to 1.
        @Override
        public void loadMore() {
            if (loading) {
                return;
            }

            if (pages.size() > 0 && pages.get(0).type != null && resType == ResType.V_Filter) {
                IResourceConfig resourceConfig = getResourceConfig(ResType.V_Filter);
                ResourceConverter.fetchTemplateListByIds(ThemeActivity.this, resourceConfig, new int[]{++pageNumber, pageSize}, requestCallback);
            }
        }
    };

    /**
     * 网络请求回调
     */
    private ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> requestCallback = new ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {
        // Expiry only clears the loading flag; the list and loading mode are left as they are.
        @Override
        public void onExpired() {
            loading = false;
        }

        // A response with no list is handled like an empty load-more, which marks the list as
        // having no more items.
        @Override
        public void onSuccess(ResourceResponse<ListBean<ThemeBeanNetwork>> response) {
            if(response == null || response.getData() == null || response.getData().getList() == null){
                onLoadMoreDone(0);
                return;
            }
            ArrayList<ThemeFilterRes> result = ResourceConverter.toThemeFilterResListFromBean(response.getData(), 4);

            // filterByUserMode removes entries from result in place, so the returned list isn't
            // needed.
            final IResourceConfig resourceConfig = getResourceConfig(ResType.V_Filter);
            if(resourceConfig != null){
                filterByUserMode(resourceConfig.getAppUserModeType(), result);
            }

            // Only a non-empty result is converted; if filtering removed every entry, the code
            // falls through to onLoadMoreDone(0).
            if(!result.isEmpty()){
                final ArrayList<ThemeFilterRes> finalResult = result;
                // The conversion and cache store run inside ResourceCache.execute3, and list
                // updates are sent back to the UI thread through runOnUiThread.
                ResourceCache.execute3(() -> {
                    // On the first page the item list is replaced, so a refresh drops everything
                    // loaded before it.
                    if (pageNumber == 1) {
                        currentPage.items = new ArrayList<ThemeItemInfo>();
                    }
                    ThemeFilterResCache.getInstance().store(ThemeActivity.this, finalResult);

                    for (ThemeFilterRes theme : finalResult) {
                        ThemeItemInfo item = new ThemeItemInfo();
                        item.setThemeItemInfoData(ThemeActivity.this, theme, ResType.V_Filter);
                        // Items are appended only while currentPage exists and is not isNull.
                        if (currentPage != null && !currentPage.isNull()) {
                            currentPage.add(item);
                        }
                    }
                    runOnUiThread(() -> {
                        // pageNumber is read again at completion to choose between refresh and
                        // load-more handling; both of these clear loading.
                        if (pageNumber == 1) {
                            onRefreshDone(finalResult.size());
                        } else {
                            onLoadMoreDone(finalResult.size());
                        }
                    });
                });
                return;
            }
            onLoadMoreDone(0);
        }

        @Override
        public void onFailure(@Nullable Call call, @Nullable Throwable t) {
            loading = false;
            // A failed load-more requests the same page again next time.
            if (pageNumber > 1) {
                pageNumber--;
            }
            // pages is empty once onDestroy has cleared it. updatePage then gets null.
            updatePage(pages.isEmpty() ? null : pages.get(0));
        }

        // An error is handled exactly like a failure.
        @Override
        public void onError(int code, String msg) {
            loading = false;
            onFailure(null, null);
        }

        @Override
        public void onFinish() {
            // Offline no request is sent: the same path as a failure, so the same page is
            // requested again next time.
            onFailure(null, null);
        }

        // Marks a request as running and puts page 0 into loading mode 0.
        @Override
        public void onStart() {
            loading = true;
            setLoadingMode2(0);
        }
    };

    //移除与当前用户模式不匹配的资源
    private static ArrayList<ThemeFilterRes> filterByUserMode(int userMode, ArrayList<ThemeFilterRes> input) {
        // userMode 2 drops entries whose theme mode is 1, and userMode 1 drops entries whose theme
        // mode is 2; any other user mode keeps everything, and null entries are skipped and kept.
        // Example: userMode 1 with entries of modes 0, 1 and 2 keeps the first two.
        if (input != null) {
            Iterator<ThemeFilterRes> iterator = input.iterator();
            while (iterator.hasNext()) {
                ThemeFilterRes filterRes = iterator.next();
                if (filterRes == null) {
                    continue;
                }
                if (userMode == 2 && filterRes.getThemeUserMode() == 1) {
                    iterator.remove();
                } else if (userMode == 1 && filterRes.getThemeUserMode() == 2) {
                    iterator.remove();
                }
            }
        }
        return input;
    }

    /**
     * 手动触发重新加加载 缩略图
     */
    private RetryListener retryListener = new RetryListener() {
        // Puts page 0 into mode 1 before refreshing; the refresh itself does nothing while a load
        // is running.
        @Override
        public void onClick(View v) {
            if (refreshListener != null) {
                setLoadingMode2(1);
                refreshListener.refresh();
            }
        }
    };

    /**
     * 设置第一页的加载状态
     */
    private void setLoadingMode2(int mode) {
        // Acts only on the view tagged 0; if that page is not attached, the call does nothing.
        View childAt = findPageView(0);
        if (childAt instanceof LoadErrorLayout) {
            LoadErrorLayout page = (LoadErrorLayout) childAt;
            page.setLoadingMode(mode);
        }
    }

    /**
     * The filter type gets a cached proxy over the global config; any other type gets the global
     * config directly, uncached.
     */
    private IResourceConfig getResourceConfig(ResType resType) {
        if (resType == ResType.V_Filter) {
            if (resourceConfig == null) {
                resourceConfig = new ResourceConfigProxy(VlogConfigHolder.getResourceConfig()) {
                    private static final long serialVersionUID = -6988727766228341399L;
                    private volatile HashMap<PageTypeKey, EnumSet<Page.Group>> mResourcePageTypeMap;

                    @Override
                    public @NonNull HashMap<PageTypeKey, EnumSet<Page.Group>> getResourcePageTypeMap() {
                        // Built on first call. The first key whose type is filter replaces the
                        // whole map with a new map holding only that key, set to the Recommend and
                        // Download groups. If no key matches, the inherited map is returned
                        // unchanged.
                        if (mResourcePageTypeMap == null) {
                            mResourcePageTypeMap = super.getResourcePageTypeMap();
                            if (mResourcePageTypeMap != null) {
                                //只保留滤镜分类
                                Set<PageTypeKey> keys = mResourcePageTypeMap.keySet();
                                for (PageTypeKey key : keys) {
                                    if ("filter".equals(key.getType())) {
                                        mResourcePageTypeMap = new HashMap<>();
                                        mResourcePageTypeMap.put(key, EnumSet.of(Page.Group.Recommend, Page.Group.Download));
                                        break;
                                    }
                                }
                            }
                        }
                        return mResourcePageTypeMap;
                    }
                };
            }

            return resourceConfig;
        }
        return VlogConfigHolder.getResourceConfig();
    }

    /**
     * Without the resource-type extra nothing is set up. With a type other than V_Filter,
     * setupPages adds no page, so the pager gets no adapter.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_resource_type")) {
            Serializable extra = intent.getSerializableExtra("extra_resource_type");
            ResType extraType = extra != null ? (ResType) extra : null;

            if (extraType == ResType.V_Filter) {
                // The tab is added already selected and without a red dot; clicks on it go to
                // onClick.
                filterTab = createTab("滤镜", ViewIds.id_filter);
                filterTab.setSelected(true);
                filterTab.setRedDot(false);
                titleLayout.addView(filterTab);
                resType = ResType.V_Filter;
            }

            setupPages();
        }
    }

    /**
     * 基础数据加载
     */
    private void setupPages() {
        // The first request is posted 100 ms later on this thread's looper and asks for page
        // pageNumber, which is still 1 at this point.
        if (resType == ResType.V_Filter) {
            currentPage = new ResList<>(ResType.V_Filter);
            currentPage.items = new ArrayList<>();

            pages.add(currentPage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IResourceConfig resourceConfig = getResourceConfig(ResType.V_Filter);
                    ResourceConverter.fetchTemplateListByIds(ThemeActivity.this, resourceConfig, new int[]{pageNumber, pageSize}, requestCallback);
                }
            }, 100);
        }
        // The pager adapter is attached only when a page exists, so getCount never sees an empty
        // setup.
        if (!pages.isEmpty()) {
            pagerAdapter = new ThemePagerAdapter2();
            viewPager.setAdapter(pagerAdapter);
        }


    }

    @Nullable
    private View findPageView(int index) {

        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewPager.getChildAt(i);
                if (view != null) {
                    if (view.getTag() instanceof Integer) {
                        if (((Integer) view.getTag()) == index) {
                            return view;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a tab: 28sp text, a colour selector for the selected state, and right padding of 84
     * on the 1080 scale. Clicks go to onClick.
     */
    private TabTextView createTab(String text, @IdRes int id) {
        TabTextView tab = new TabTextView(this);
        tab.setId(id);
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
        tab.setTextColor(getResources().getColorStateList(ColorResources.selector_title_text_color));
        tab.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tab.setPadding(0, 0, DimensionUtils.scaleFromWidth1080(84), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tab.setLayoutParams(lp);
        tab.setOnClickListener(this);

        return tab;
    }

    /**
     * Text view for a title tab that can show a dot drawable to the right of its text.
     */
    private static final class TabTextView extends AppCompatTextView {
        public TabTextView(Context context) {
            super(context);
        }


        /**
         * Picks the red or transparent dot, sets its top bound to -15 so it sits higher than the
         * text, and places it on the right with 6 px padding.
         */
        public void setRedDot(boolean hasRed) {
            Drawable rightDrawable = hasRed ? getResources().getDrawable(DrawableIds.layer_list_red_dot) : getResources().getDrawable(DrawableIds.layer_list_transparent_dot);
            rightDrawable.setBounds(0, -15, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            setCompoundDrawablePadding(6);
            setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    /**
     * Used after a failed request. It stops the refresh and load-more indicators on page 0. With
     * items, it sets them on the adapter; without items, it refreshes row 0 and switches to mode 2
     * if the adapter is empty. It shows a toast when no network is connected.
     */
    @UiThread
    private void updatePage(final ResList resList) {

        View childAt = findPageView(0);
        if (childAt instanceof LoadErrorLayout) {
            LoadErrorLayout currPage = (LoadErrorLayout) childAt;
            RecyclerView2 recyclerView = currPage.recyclerView;
            if (recyclerView.isRefreshing()) {
                recyclerView.setRefreshIng(false);
            }
            if (recyclerView.isLoadingMore()) {
                recyclerView.setLoading(false);
            }
            if (resList != null && !resList.isNull() && !resList.isEmpty()) {
                ThemeListAdapter itemListAdapter = (ThemeListAdapter) recyclerView.getInnerAdapter();
                itemListAdapter.setItems(resList.items);
                recyclerView.refreshItem(0);
            } else {
                recyclerView.refreshItem(0);
                if(recyclerView.getInnerAdapter().getItemCount() <= 0){
                    currPage.setLoadingMode(2);
                }
            }

            if(!NetworkUtils.isAnyNetworkConnected(ThemeActivity.this)){
                Toast.makeText(getApplicationContext(), "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Clears loading and reloads page 0's adapter from pages[0]. It refreshes from position size,
     * and a size of 0 marks the list as having no more items. It then resets the mode to 0 and
     * tells the pager to update.
     */
    @UiThread
    private void onLoadMoreDone(int size) {
        loading = false;

        View childAt = findPageView(0);
        if (childAt instanceof LoadErrorLayout) {

            LoadErrorLayout currPage = (LoadErrorLayout) childAt;
            RecyclerView.Adapter adapterTmp = currPage.recyclerView.getInnerAdapter();
            if (adapterTmp instanceof ThemeListAdapter && !pages.isEmpty())
                ((ThemeListAdapter) adapterTmp).setItems(pages.get(0).items);
            currPage.recyclerView.setLoading(false);
            currPage.recyclerView.refreshAt(size);
            if (size == 0) {
                currPage.recyclerView.getRecylerView().setNoMore(true);
            }
            currPage.setLoadingMode(0);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like onLoadMoreDone but ends the pull-to-refresh. A first page shorter than pageSize stops
     * load-more; for example, 3 items against 5 marks no more.
     */
    @UiThread
    private void onRefreshDone(int size) {
        loading = false;
        View childAt = findPageView(0);
        if (childAt instanceof LoadErrorLayout) {
            LoadErrorLayout currPage = (LoadErrorLayout) childAt;
            RecyclerView.Adapter adapterTmp = currPage.recyclerView.getInnerAdapter();
            if (adapterTmp instanceof ThemeListAdapter && !pages.isEmpty())
                ((ThemeListAdapter) adapterTmp).setItems(pages.get(0).items);
            currPage.recyclerView.setRefreshIng(false);
            currPage.recyclerView.refreshAt(size);
            if (size < pageSize) {
                currPage.recyclerView.getRecylerView().setNoMore(true);
            }

            currPage.setLoadingMode(0);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The popup gets the result first; only results it doesn't handle go to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (popup != null && popup.handleShareResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (!ready) {
            return;
        }
        if (popup != null && !popup.onBackPressed()) {
            //弹窗拦截了返回键
            return;
        }

        // The back key returns resultData, which holds refresh_data once a popup has closed.
        Intent intent = new Intent();
        intent.putExtra("extra_data", resultData);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks clear the red dot and select the tab; the cast assumes these ids belong only
        // to TabTextView views.
        if (v.getId() == ViewIds.id_filter
                || v.getId() == ViewIds.id_background) {

            ((TabTextView) v).setRedDot(false);
            v.setSelected(true);
        } else if (v.getId() == ViewIds.ic_back) {
            // The back icon sets the same result as the back key, but it doesn't ask an open popup
            // first.
            if (!ready) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_data", resultData);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Empties the adapters of attached pages and removes the page listeners. Clearing pages makes
     * a late onFailure pass null to updatePage. Setting refreshListener to null makes
     * retryListener skip its refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewPager.getChildAt(i);
                if (view instanceof LoadErrorLayout) {
                    LoadErrorLayout page = (LoadErrorLayout) view;
                    RecyclerView.Adapter adapter = page.recyclerView.getInnerAdapter();
                    if (adapter instanceof ThemeListAdapter) {
                        ((ThemeListAdapter) adapter).clear();
                    }
                }
            }
            viewPager.clearOnPageChangeListeners();
            viewPager.setOnPageChangeListener(null);
            if (pages != null) {
                pages.clear();
            }
        }

        refreshListener = null;
    }


}
