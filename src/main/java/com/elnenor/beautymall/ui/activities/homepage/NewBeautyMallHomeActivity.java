/*
 * Shows the mall home page as a two-column grid that is rebuilt from a signed server request.
 * initView finds the views, builds the notice dialog and sets up the RecyclerView, and refreshes
 * call requestHomePage again. Each successful response is turned into a flat list of HomeItem
 * objects, one kind per section type code. Most items keep the index of their source section, so a
 * click comes back as onItemClick(pos, floor), which looks up the original entry in homePageData
 * to report analytics and choose where to go. The items list is shared by the adapter and the span
 * lookup, and preferences flags decide whether the first-visit bubbles and the scrolling notice
 * appear.
 */
package com.elnenor.beautymall.ui.activities.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.R;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.bean.homepage.BannerBean;
import com.elnenor.beautymall.bean.homepage.DoubleBean;
import com.elnenor.beautymall.bean.homepage.FlashSaleBean;
import com.elnenor.beautymall.bean.homepage.HomePageBean;
import com.elnenor.beautymall.bean.homepage.ProjectBean;
import com.elnenor.beautymall.commutils.BMCheckNewTopic;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.event.IntegrationEvent;
import com.elnenor.beautymall.event.MallEventCodes;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.account.CouponCenterActivity;
import com.elnenor.beautymall.ui.activities.goods.BMInnerWebActivity;
import com.elnenor.beautymall.ui.activities.goods.BeautyMallHomePageActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.goods.ProjectDetailsActivity;
import com.elnenor.beautymall.ui.activities.homepage.item.BannerItem;
import com.elnenor.beautymall.ui.activities.homepage.item.CategoryItem;
import com.elnenor.beautymall.ui.activities.homepage.item.CategoryItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.DoubleColumnItem;
import com.elnenor.beautymall.ui.activities.homepage.item.DoubleColumnItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.FlashSaleItem;
import com.elnenor.beautymall.ui.activities.homepage.item.FlashSaleItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.FullWidthImageItem;
import com.elnenor.beautymall.ui.activities.homepage.item.FullWidthImageItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.GoodsItem;
import com.elnenor.beautymall.ui.activities.homepage.item.GoodsItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.HomeDividerItem;
import com.elnenor.beautymall.ui.activities.homepage.item.HomeEmptyItem;
import com.elnenor.beautymall.ui.activities.homepage.item.HomeItemPresenter;
import com.elnenor.beautymall.ui.activities.homepage.item.ImageItem;
import com.elnenor.beautymall.ui.activities.homepage.item.ImageItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.SingleColumnItem;
import com.elnenor.beautymall.ui.activities.homepage.item.SingleColumnItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.SpaceItem;
import com.elnenor.beautymall.ui.activities.homepage.item.SpaceItemViewBinder;
import com.elnenor.beautymall.ui.activities.homepage.item.TitleItem;
import com.elnenor.beautymall.ui.activities.homepage.item.TitleItemViewBinder;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.LoginUtils;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.BubblePopupWindow;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.ErrorLayout;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.beautymall.views.multitype.HomeItem;
import com.elnenor.beautymall.views.multitype.MultiTypeAdapter;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the refresh listener for the list, the click listener for its own views and dialog
 * buttons, and the OnItemClickListener passed as `this` to the view binders.
 */
public class NewBeautyMallHomeActivity extends BeautyMallBaseActivity implements OnRefreshListener, View.OnClickListener, OnItemClickListener {
    public static final String TAG = NewBeautyMallHomeActivity.class.getSimpleName();
    /**
     * 主页的数据
     */
    private HomePageBean homePageData;
    /**
     * 购物车消息按钮对应的小红点
     */
    private TextView cartBadge;
    /**
     * 右侧订单按钮
     */
    private AlphaTextView rightText;
    /**
     * 购物车按钮
     */
    private AlphaImageView fabButton;
    /**
     * 列表容器
     */
    private RelativeLayout homePageContainer;
    /**
     * Back arrow in the top bar; its click finishes the page through exitFinish.
     */
    private AlphaImageView backButton;
    /**
     * 网络错误帮助页
     */
    private ErrorLayout errorLayout;
    /**
     * 横条提示
     */
    private RelativeLayout hintLayout;
    /**
     * 移除横条提示的按钮
     */
    private AlphaImageView hintDeleteButton;
    /**
     * 弹框提示
     */
    private CommonDialog hintDialog;
    /**
     * 列表
     */
    IRecyclerView recyclerView;
    /**
     * Built over the same items list object, so clearing and refilling items and then calling
     * notifyDataSetChanged updates what the list shows.
     */
    MultiTypeAdapter adapter;
    /**
     * Created on first use and reused; shown only after the order bubble is dismissed.
     */
    private BubblePopupWindow cartBubble;
    /**
     * Created on first use and reused across refreshes while the first-visit flag is still true.
     */
    private BubblePopupWindow orderBubble;
    /**
     * Binds BannerItem rows and must be released in onDestroy.
     */
    private HomeItemPresenter itemPresenter;
    /**
     * Shared list of rows, rebuilt from scratch on each successful home page response; the span
     * lookup reads it by adapter position.
     */
    List<HomeItem> items = new ArrayList<>();
    /**
     * Set inside initRecyclerView before setupAdapter runs, so GoodsItemViewBinder is given the
     * same lookup object instead of null.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Maps each HomeItem class to the binder that draws it; HomeDividerItem is drawn by
     * HomeEmptyItem. Needs recyclerView and spanSizeLookup already assigned, which
     * initRecyclerView does before calling it.
     */
    private void setupAdapter() {
        adapter = new MultiTypeAdapter(items);
        adapter.register(SpaceItem.class, new SpaceItemViewBinder());
        itemPresenter = new HomeItemPresenter(this);
        adapter.register(BannerItem.class, itemPresenter);
        adapter.register(SingleColumnItem.class, new SingleColumnItemViewBinder(this));
        adapter.register(DoubleColumnItem.class, new DoubleColumnItemViewBinder(this));
        adapter.register(CategoryItem.class, new CategoryItemViewBinder(this));
        adapter.register(FlashSaleItem.class, new FlashSaleItemViewBinder(this));
        adapter.register(FullWidthImageItem.class, new FullWidthImageItemViewBinder(this));
        adapter.register(TitleItem.class, new TitleItemViewBinder(this));
        adapter.register(GoodsItem.class, new GoodsItemViewBinder(spanSizeLookup, this));
        adapter.register(HomeDividerItem.class, new HomeEmptyItem());
        adapter.register(ImageItem.class, new ImageItemViewBinder());
        recyclerView.setIAdapter(adapter);
    }

    /**
     * 初始化弹出对话框
     */
    private void initHintDialog() {
        // The dialog is attached to homePageContainer, so this must run after initView has found
        // that view.
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setLayoutId(R.layout.home_page_hint_bm);
        confirmDialogBuilder.setContentId(R.id.layout_dialog_home_page_hint);
        confirmDialogBuilder.setParentView(homePageContainer);
        hintDialog = confirmDialogBuilder.build();
        View view = hintDialog.getContentView();
        // Both dialog buttons are handled in onClick, by the ids txt_cancel_no_hint and
        // txt_confirm_close_hint.
        AlphaTextView alphaTextView1 = view.findViewById(R.id.txt_cancel_no_hint);
        alphaTextView1.setOnClickListener(this);
        AlphaTextView alphaTextView2 = view.findViewById(R.id.txt_confirm_close_hint);
        alphaTextView2.setOnClickListener(this);
    }

    /**
     * 请求首页数据
     */
    private void requestHomePage() {
        // One timestamp is used for both the signed map and the JSON body, so the sign is computed
        // over the same values the server receives.
        long timestamp = System.currentTimeMillis();
        // The map for signing holds every value as a string, while the JSON body sends version and
        // timestamp as numbers.
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", BeautyUser.appSourceCode);
        map.put("version", "20171027");
        map.put("timestamp", String.valueOf(timestamp));
        // The sign covers channel, version and timestamp only; the sign itself is added to the
        // body afterwards.
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", BeautyUser.appSourceCode);
            jsonObject.put("version", 20171027);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);

        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with the fields that
            // were added.
            e.printStackTrace();
        }
        // The JSON object is sent as its string form; results arrive in onSuccess or onError
        // below.
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getHomePage(String.valueOf(jsonObject), new RetrofitManager.ResultCallback<HomePageBean>() {
            @Override
            public void onSuccess(Call<HomePageBean> call, Response<HomePageBean> response) {
                // The refresh spinner is stopped first, so every result path, including the early
                // return for an empty list, ends the refresh.
                recyclerView.setRefreshing(false);
                // Success needs both HTTP 200 and a code of 200 in the body.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    // The stored data is replaced before the empty check, so with an empty section
                    // list the early return leaves items and the adapter showing the previous
                    // content.
                    homePageData = response.body();
                    errorLayout.setStatus(ErrorLayout.Status.NONE);
                    if (homePageData.getData().getLevelOneVOList() == null || homePageData.getData().getLevelOneVOList().size() <= 0)
                        return;
                    // The notice and the first-visit bubbles are only shown when there is at least
                    // one section.
                    showNoticeHint();
                    showOrderBubble();
                    // Old rows are dropped so the list is rebuilt in server order.
                    items.clear();
                    /** 刷新页面第一步，Adapter数据增加*/

                    List<HomePageBean.DataBean.LevelOneVOListBean> levelOneVOListBean = homePageData.getData().getLevelOneVOList();
                    // The loop index i is what most items store as their section index, and it
                    // returns as pos in onItemClick.
                    for (int i = 0; i < levelOneVOListBean.size(); i++) {
                        HomePageBean.DataBean.LevelOneVOListBean levelOneVOListBean1 = levelOneVOListBean.get(i);
                        int type = levelOneVOListBean1.getType();

                        // Each type code makes one kind of row; an unknown code, or a section
                        // whose own checks fail, adds nothing.
                        switch (type) {
                            case 0: {

                                // A spacer needs both its height and its background colour; if
                                // either is missing the section is skipped.
                                if (levelOneVOListBean1.getHeight() == null || levelOneVOListBean1.getBackgroundColor() == null) {
                                    break;
                                }

                                String height1 = levelOneVOListBean1.getHeight();
                                String color1 = levelOneVOListBean1.getBackgroundColor();
                                items.add(new SpaceItem(height1, color1));
                                break;
                            }
                            case 1: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }

                                // One BannerBean per entry, in entry order, so a banner slot index
                                // matches the floor index in the data.
                                List<BannerBean> beans2 = new ArrayList<>();
                                int size2 = levelOneVOListBean1.getLevelTwoVOList().size();
                                // 轮播图
                                for (int j = 0; j < size2; j++) {
                                    BannerBean bannerBean = new BannerBean();
                                    String url = levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl();
                                    bannerBean.setImageUrl(url);
                                    bannerBean.setAdverName(levelOneVOListBean1.getLevelTwoVOList().get(j).getName());
                                    beans2.add(bannerBean);
                                }

                                items.add(new BannerItem(beans2, i));
                                break;
                            }
                            case 2: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // Only the first entry is used; the image URL is set only when
                                // present.
                                FullWidthImageItem s = new FullWidthImageItem(i);
                                if (levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl() != null) {
                                    s.setImageUrl(levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl());
                                }
                                s.setId(levelOneVOListBean1.getLevelTwoVOList().get(0).getId());
                                items.add(s);
                                break;
                            }
                            case 3: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // Also uses only the first entry, and copies the image URL and
                                // name only when they are non-null.
                                SingleColumnItem horizontalItem = new SingleColumnItem(i);
                                if (levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl() != null) {
                                    horizontalItem.setImageUrl(levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl());
                                }
                                if (levelOneVOListBean1.getLevelTwoVOList().get(0).getName() != null) {
                                    horizontalItem.setName(levelOneVOListBean1.getLevelTwoVOList().get(0).getName());
                                }
                                items.add(horizontalItem);
                                break;
                            }
                            case 4: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // One DoubleBean per entry; the inner null check repeats the guard
                                // above and is always true here.
                                List<DoubleBean> beans4 = new ArrayList<>();
                                if (levelOneVOListBean1.getLevelTwoVOList() != null) {
                                    int size4 = levelOneVOListBean1.getLevelTwoVOList().size();
                                    for (int j = 0; j < size4; j++) {
                                        DoubleBean bean = new DoubleBean();
                                        String url1 = levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl();
                                        bean.setImageUrl(url1);
                                        bean.setName(levelOneVOListBean1.getLevelTwoVOList().get(j).getName());
                                        beans4.add(bean);
                                    }
                                }
                                items.add(new DoubleColumnItem(beans4, i));
                                break;
                            }
                            case 5: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // Entries without an image are skipped, so beans5 can be shorter
                                // than the entry list: with entries 0, 1, 2 where entry 1 has no
                                // image, beans5 holds entries 0 and 2 at positions 0 and 1.
                                List<ProjectBean> beans5 = new ArrayList<>();
                                int size5 = levelOneVOListBean1.getLevelTwoVOList().size();
                                for (int j = 0; j < size5; j++) {
                                    ProjectBean projectBean = new ProjectBean();
                                    if (levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl() == null) {
                                        continue;
                                    }
                                    String url1 = levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl();
                                    projectBean.setIamgeUrl(url1);
                                    projectBean.setName(levelOneVOListBean1.getLevelTwoVOList().get(j).getName());
                                    beans5.add(projectBean);
                                }

                                items.add(new CategoryItem(beans5, i));
                                break;
                            }
                            case 6: {
                                // A flash sale section is only added when its activity status is
                                // 2; any other status adds no row.
                                if (levelOneVOListBean.get(i).getActivityStatus() == 2) {
                                    if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                        break;
                                    }
                                    List<FlashSaleBean> beans6 = new ArrayList<>();
                                    int size6 = levelOneVOListBean1.getLevelTwoVOList().size();
                                    for (int j = 0; j < size6; j++) {
                                        FlashSaleBean bean = new FlashSaleBean();
                                        bean.setImageUrl(levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl());
                                        bean.setPrice(levelOneVOListBean1.getLevelTwoVOList().get(j).getShowMoney());
                                        bean.setOldPrice(levelOneVOListBean1.getLevelTwoVOList().get(j).getMarketPrice());
                                        bean.setGoodsId(levelOneVOListBean1.getLevelTwoVOList().get(j).getId());
                                        bean.setCredit(levelOneVOListBean1.getLevelTwoVOList().get(j).getShowCredit());
                                        bean.setGoodsStatus(levelOneVOListBean1.getLevelTwoVOList().get(j).getGoodsStatus());
                                        beans6.add(bean);
                                    }
                                    // The remaining time is added to the current millisecond clock
                                    // to get an end time; with 60000 remaining at a clock of
                                    // 1,000,000, the item gets 1,060,000.
                                    long limitTime = levelOneVOListBean1.getRemainTime();
                                    long currentTiime = System.currentTimeMillis() + limitTime;
                                    long activityId = levelOneVOListBean1.getActivityId();
                                    items.add(new FlashSaleItem(beans6, currentTiime, activityId, i));
                                }
                                break;
                            }
                            case 7: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // The row count is read once before the loop, so every GoodsItem
                                // in this section stores the same start index; if items held 5
                                // rows, goods j = 0, 1, 2 land at positions 5, 6, 7 and all store
                                // 5.
                                int size = items.size();
                                for (int j = 0; j < levelOneVOListBean1.getLevelTwoVOList().size(); j++) {
                                    // Each goods entry becomes its own row, and the span lookup
                                    // gives it one of the two columns.
                                    GoodsItem doubleItem = new GoodsItem(size, i, j);
                                    doubleItem.setName(levelOneVOListBean1.getLevelTwoVOList().get(j).getName());
                                    doubleItem.setImageUrl(levelOneVOListBean1.getLevelTwoVOList().get(j).getImgUrl());
                                    doubleItem.setMarketPrice(levelOneVOListBean1.getLevelTwoVOList().get(j).getMarketPrice());
                                    doubleItem.setShowMoney(levelOneVOListBean1.getLevelTwoVOList().get(j).getShowMoney());
                                    doubleItem.setShowCredit(levelOneVOListBean1.getLevelTwoVOList().get(j).getShowCredit());
                                    doubleItem.setCornerFlagText(levelOneVOListBean1.getLevelTwoVOList().get(j).getCornerFlagTextEI());
                                    doubleItem.setBackgroundColor(levelOneVOListBean1.getLevelTwoVOList().get(j).getBackGroundColorEI());
                                    doubleItem.setGoodsStatus(levelOneVOListBean1.getLevelTwoVOList().get(j).getGoodsStatus());
                                    // The entry id is cast to long for the item's goods id.
                                    doubleItem.setGoodsId((long) levelOneVOListBean1.getLevelTwoVOList().get(j).getId());
                                    items.add(doubleItem);
                                }
                                break;
                            }
                            case 8: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // The title comes from the first entry's name; a null name skips
                                // the section.
                                String title = levelOneVOListBean1.getLevelTwoVOList().get(0).getName();
                                if (title == null) {
                                    break;
                                }
                                items.add(new TitleItem(title, i));
                                break;
                            }
                            case 9: {
                                if (levelOneVOListBean1.getLevelTwoVOList() == null || levelOneVOListBean1.getLevelTwoVOList().size() <= 0) {
                                    break;
                                }
                                // An image row needs a non-null first entry with a non-null image
                                // URL; it stores no section index.
                                if (levelOneVOListBean1.getLevelTwoVOList().get(0) == null || levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl() == null) {
                                    break;
                                }
                                items.add(new ImageItem(levelOneVOListBean1.getLevelTwoVOList().get(0).getImgUrl()));
                                break;
                            }
                        }
                    }

                    // The divider is appended after all sections, so it is always the last row and
                    // spans both columns.
                    items.add(new HomeDividerItem());
                    /** 刷新页面Adapter通知数据更新*/
                    adapter.notifyDataSetChanged();

                } else if (NewBeautyMallHomeActivity.this.homePageData != null && NewBeautyMallHomeActivity.this.homePageData.getData().getLevelOneVOList() != null) {
                    // A failed response after a page has already loaded only shows a toast and
                    // keeps the old list; before any load the error layout shows FAILURE.
                    ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_failed));
                } else {
                    errorLayout.setStatus(ErrorLayout.Status.FAILURE);
                }
            }

            @Override
            public void onError(Call<HomePageBean> call, Throwable t) {
                // Network errors follow the same split: a toast when content is present, the NONET
                // state of the error layout when nothing has loaded.
                recyclerView.setRefreshing(false);
                if (NewBeautyMallHomeActivity.this.homePageData != null && NewBeautyMallHomeActivity.this.homePageData.getData().getLevelOneVOList() != null) {
                    ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_err_no_internet_));
                } else {
                    errorLayout.setStatus(ErrorLayout.Status.NONET);
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // Sets up the grid, the refresh listener and the adapter, then starts the refresh
        // indicator.
        recyclerView = findViewById(R.id.recycler_home_page);
        // Two spans: goods rows take one each, all other rows take both.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 商品项占一列，其余项占满两列
        layoutManager.setSpanSizeLookup(spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns 2 for an empty list, for the position equal to items.size() and for any
                // non-goods row; with 5 items, positions 0 to 4 are checked by type and position 5
                // gets 2 without calling items.get.
                if (position == items.size() || items.size() == 0 || !(items.get(position) instanceof GoodsItem)) {
                    return 2;
                }
                return 1;
            }
        });
        // The lookup is assigned to the field inside the call above, so it already exists when
        // setupAdapter hands it to GoodsItemViewBinder.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(this);
        setupAdapter();
        // Posting the call runs it after the view is attached and laid out, not during initView.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * 显示右侧订单气泡
     */
    private void showOrderBubble() {
        // The preferences flag defaults to true, so the bubbles appear on each successful load
        // until showCartBubble writes false.
        boolean isFirst = (boolean) SPUtils.get(BeautyMallConfig.mApplication, "isFirstInNewHome", true);
        // Skips showing a popup while the activity is finishing, and skips once the flag is false.
        if (isFinishing() || !isFirst) return;
        if (orderBubble == null) {
            orderBubble = new BubblePopupWindow(this, R.layout.bubbles_home_page_1);
            orderBubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.bm_trips_order));
            orderBubble.setAnimationStyle(R.style.bubble_pop_second);
            // Dismissing the order bubble opens the cart bubble, so the two hints appear one after
            // the other.
            orderBubble.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showCartBubble();
                }
            });
        }
        // Anchored under the top bar view with offsets read from dimension resources.
        orderBubble.showAsDropDown(findViewById(R.id.rl_home_page), (int) getResources().getDimension(R.dimen.x470), -(int) getResources().getDimension(R.dimen.x14));
    }

    /**
     * 显示购物车气泡
     */
    private void showCartBubble() {
        if (cartBubble == null) {
            cartBubble = new BubblePopupWindow(this, R.layout.bubbles_home_page_1);
            cartBubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.bm_trips_cart));
            cartBubble.setAnimationStyle(R.style.bubble_pop_third);
        }
        // Anchored to the floating cart button; the negative vertical offset moves it up from the
        // button.
        cartBubble.showAsDropDown(fabButton, -(int) getResources().getDimension(R.dimen.x16), -(int) getResources().getDimension(R.dimen.x228));
        // The flag is cleared only here, so if the order bubble is never dismissed, a later load
        // shows it again.
        SPUtils.put(BeautyMallConfig.mApplication, "isFirstInNewHome", false);
    }

    /**
     * 神策统计首页点击事件
     */
    private void reportBannerClick(final int pos, final int floor) {
        // Finds the clicked entry by section index pos and entry index floor, then sends one
        // analytics event keyed by the section type.
        HashMap<String, Object> map = new HashMap<>();
        int type = homePageData.getData().getLevelOneVOList().get(pos).getType();
        HomePageBean.DataBean.LevelOneVOListBean.LevelTwoVOListBean levelTwoVOListBean = homePageData.getData().getLevelOneVOList().get(pos).getLevelTwoVOList().get(floor);
        // Entries with urlType 2 are not reported here; onItemClick sends its own goods event for
        // them.
        if (levelTwoVOListBean.getUrlType() == 2) return;
        // Each type sends its own fixed icon_type label; types 0, 9 and unknown codes send
        // nothing.
        switch (type) {
            case 1:
                // A null name is sent as an empty string so the event always carries the field.
                map.put("banner_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("banner_position", String.valueOf(floor));
                SensorStatisticsUtils.postSensorEventStatics("mall_banner_click", map);
                break;
            case 2:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "通栏图");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 3:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                // Single-column rows always report position 0, since they show only the first
                // entry.
                map.put("icon_position", String.valueOf(0));
                map.put("icon_type", "单列图");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 4:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "双列图");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 5:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "分类");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 6:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "限时抢购");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 7:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "双列列表");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            case 8:
                map.put("icon_name", levelTwoVOListBean.getName() != null ? levelTwoVOListBean.getName() : "");
                map.put("icon_position", String.valueOf(floor));
                map.put("icon_type", "标题");
                SensorStatisticsUtils.postSensorEventStatics("mall_icon_click", map);
                break;
            default:
                break;

        }
    }

    /**
     * 滚动的横条提示
     */
    private void showNoticeHint() {
        // Compares the notice version from the server with the stored one (default "-100"): the
        // same version means it was seen before and the stored and in-memory flags decide, while a
        // new version is shown and saved. A notice text of "-1" or null shows nothing.
        final HomePageBean.DataBean dataBean = homePageData.getData();
        final TextView marquee = (TextView) hintLayout.findViewById(R.id.home_page_hint_marqueeText);

        final String isShow_hint = (String) SPUtils.get(BeautyMallConfig.mApplication, "isShow_hint", "-100");
        boolean isShow = (boolean) SPUtils.get(BeautyMallConfig.mApplication, "isShow_hint_boo", true);

        if (dataBean.getNoticeInfoVersion() != null && dataBean.getNoticeInfoVersion().equals(isShow_hint)) {
            // For a version already seen, the notice shows only if the cancel button has not
            // stored false and the confirm button has not set BeautyUser.isShowHomePageHint to
            // false.
            if (isShow && BeautyUser.isShowHomePageHint && dataBean.getNoticeInfo() != null && !dataBean.getNoticeInfo().equals("-1")) {
                hintLayout.setVisibility(View.VISIBLE);
                marquee.setText(dataBean.getNoticeInfo());
                // The marquee is started after 1000 ms, and a repeat limit of -1 keeps it
                // scrolling without end.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        marquee.setHorizontallyScrolling(true);
                        marquee.setMarqueeRepeatLimit(-1);
                    }
                }, 1000);
            }

        } else {
            // A new version shows the notice and resets both the stored and in-memory flags to
            // true, so an earlier dismissal does not carry over to it.
            if (dataBean.getNoticeInfo() != null && !dataBean.getNoticeInfo().equals("-1")) {
                hintLayout.setVisibility(View.VISIBLE);
                marquee.setText(dataBean.getNoticeInfo());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        marquee.setHorizontallyScrolling(true);
                        marquee.setMarqueeRepeatLimit(-1);
                    }
                }, 1000);
                // Storing the version makes later loads take the seen-before branch above.
                SPUtils.put(BeautyMallConfig.mApplication, "isShow_hint", dataBean.getNoticeInfoVersion());
                BeautyUser.isShowHomePageHint = true;
                SPUtils.put(BeautyMallConfig.mApplication, "isShow_hint_boo", true);
            }
        }
    }

    /**
     * 请求购物车数量
     */
    private void requestShoppingBagCount() {
        // The timestamp is kept as a string, and that same string goes into both the signed map
        // and the JSON body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("appChannel", BeautyUser.appSourceCode);
        map.put("timestamp", timestamp);
        // The sign covers userId, appChannel and timestamp, the same three values placed in the
        // body.
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("appChannel", BeautyUser.appSourceCode);
            jsonObject.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BLog.e(TAG, "jsonObject===>>>" + jsonObject);
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).getShoppingBagNum(String.valueOf(jsonObject),
                new RetrofitManager.ResultCallback<ShoppingBagNumBean>() {
                    @Override
                    public void onSuccess(Call<ShoppingBagNumBean> call, Response<ShoppingBagNumBean> response) {
                        ShoppingBagNumBean jInfo = response.body();
                        if (response.code() == 200 && jInfo.getCode() == 200) {
                            // A count of 0 hides the badge, 1 to 9 uses a square x28 badge, and
                            // any other value uses a wider x36 badge with the same height.
                            if (jInfo.getData() == 0) {
                                cartBadge.setVisibility(View.GONE);
                            } else if (jInfo.getData() > 0 && jInfo.getData() < 10) {
                                ViewGroup.LayoutParams params = cartBadge.getLayoutParams();
                                params.width = (int) getResources().getDimension(R.dimen.x28);
                                params.height = (int) getResources().getDimension(R.dimen.x28);
                                cartBadge.setLayoutParams(params);
                                cartBadge.setVisibility(View.VISIBLE);
                                cartBadge.setText(String.valueOf(jInfo.getData()));
                                Log.i(TAG, "onSuccess: " + jInfo.getData());
                            } else {
                                ViewGroup.LayoutParams params = cartBadge.getLayoutParams();
                                params.width = (int) getResources().getDimension(R.dimen.x36);
                                params.height = (int) getResources().getDimension(R.dimen.x28);
                                cartBadge.setLayoutParams(params);
                                cartBadge.setVisibility(View.VISIBLE);
                                cartBadge.setText(String.valueOf(jInfo.getData()));
                            }
                        }
                    }

                    // Errors are ignored, so the badge keeps whatever state it last had.
                    @Override
                    public void onError(Call<ShoppingBagNumBean> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onRefresh() {
        requestHomePage();
    }

    @Override
    public void onItemClick(int pos, int floor) {

        if (homePageData.getData().getLevelOneVOList().get(pos) == null) {
            return;
        }
        if (homePageData.getData().getLevelOneVOList().get(pos).getLevelTwoVOList().get(floor) == null) {
            return;
        }
        // Analytics are sent before the link check, so entries that do not link are still
        // reported.
        reportBannerClick(pos, floor);
        HomePageBean.DataBean.LevelOneVOListBean.LevelTwoVOListBean levelTwoVOListBean = homePageData.getData().getLevelOneVOList().get(pos).getLevelTwoVOList().get(floor);
        int urlType = levelTwoVOListBean.getUrlType();
        // Only entries with isLink equal to 1 navigate; every other value stops here.
        if (levelTwoVOListBean.getIsLink() != 1) return;
        Bundle bundle = new Bundle();
        switch (urlType) {
            // urlType 999 uses linkTargetEI: "1" opens the URL in the in-app web page, "2" hands a
            // non-null URL to the system; any other target does nothing.
            case 999:
                if (levelTwoVOListBean.getLinkTargetEI() != null) {
                    if (levelTwoVOListBean.getLinkTargetEI().equals("1")) {
                        Intent intent = new Intent(NewBeautyMallHomeActivity.this, BMInnerWebActivity.class);
                        intent.putExtra(KeyConstant.KEY_BM_2TAOBAO, levelTwoVOListBean.getUrl());
                        startActivity(intent);
                        overridePendingTransitionEnter();
                    } else if (levelTwoVOListBean.getLinkTargetEI().equals("2") && levelTwoVOListBean.getUrl() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(levelTwoVOListBean.getUrl()));
                        // Starting ACTION_VIEW throws when no app can handle the URI, so the
                        // exception is caught and logged.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            BLog.e(TAG, "where: " + e.getMessage());
                        }
                    }
                }
                // Returns so nothing after the switch runs for this type.
                return;
            case 0:
                // urlType 0 opens the mall page with an empty bundle and sends a click event.
                goToActivity(BeautyMallHomePageActivity.class, new Bundle());
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P01_L1_F05");
                break;
            case 1:
                // urlType 1 reads the URL field as a numeric topic id and passes it as "topicId".
                String topicIdStr = levelTwoVOListBean.getUrl();
                if (topicIdStr != null) {
                    long topicId = Long.parseLong(topicIdStr);
                    bundle.putLong("topicId", topicId);
                    goToActivity(ProjectDetailsActivity.class, bundle);
                }
                break;
            case 2:
                // urlType 2 reads the URL field as a numeric goods id; the goods-name event is
                // sent even when the URL is null.
                String goodsIdStr = levelTwoVOListBean.getUrl();
                if (goodsIdStr != null) {
                    long goodsId = Long.parseLong(goodsIdStr);
                    bundle.putLong("goodsId", goodsId);
                    goToActivity(GoodsDetailsActivity.class, bundle);
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("home_page_goods_name", levelTwoVOListBean.getGoodsName());
                SensorStatisticsUtils.postSensorEventStatics("home_page_goods", map);
                break;
            case 3:
                // urlType 3 opens a non-null URL in the in-app web page, using the same extra key
                // as the 999 case.
                String h5Url = levelTwoVOListBean.getUrl();
                if (h5Url != null) {
                    Intent intent = new Intent(NewBeautyMallHomeActivity.this, BMInnerWebActivity.class);
                    intent.putExtra(KeyConstant.KEY_BM_2TAOBAO, h5Url);
                    startActivity(intent);
                    overridePendingTransitionEnter();
                }
                break;
            case 4:
                // urlType 4 needs a logged-in user; an empty userId sends the user to login. Other
                // urlType values do nothing.
                if (!TextUtils.isEmpty(BeautyUser.userId)) {
                    goToActivity(CouponCenterActivity.class, bundle);
                } else {
                    LoginUtils.goLogin(NewBeautyMallHomeActivity.this);
                }
        }
    }

    @Override
    public void exitFinish() {
        // Delegates to the base class; the back arrow in onClick ends the page through this
        // method.
        super.exitFinish();
    }

    @Override
    protected void initData() {
        // Runs BMCheckNewTopic.browseNewTopic with this activity when data is set up.
        BMCheckNewTopic.browseNewTopic(this);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Views must be found before initHintDialog, which needs homePageContainer, and before
     * initRecyclerView, whose adapter setup needs recyclerView.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_page);
        homePageContainer = (RelativeLayout) findViewById(R.id.home_page_rv_container);
        backButton = findViewById(R.id.im_new_home_page_back);
        backButton.setOnClickListener(this);
        rightText = findViewById(R.id.tv_new_home_page_right);
        rightText.setOnClickListener(this);
        fabButton = (AlphaImageView) findViewById(R.id.im_new_home_page_fab);
        fabButton.setOnClickListener(this);
        cartBadge = findViewById(R.id.tv_home_page_angel_new);
        errorLayout = findViewById(R.id.error_layout);
        hintLayout = findViewById(R.id.bm_home_page_hint_relative);
        hintDeleteButton = (AlphaImageView) findViewById(R.id.bm_home_page_hint_delete);
        hintDeleteButton.setOnClickListener(this);
        setActivityTag("NewBeautyMallHomeActivity");
        initHintDialog();
        initRecyclerView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with data copies the account id, token and phone into BeautyUser; any
        // extra that is absent leaves the previous value unchanged.
        if (requestCode == 100 && data != null) {
            // 登录成功回来
            if (data.hasExtra("account_id")) {
                BeautyUser.userId = data.getStringExtra("account_id");
            }
            if (data.hasExtra("account_token")) {
                BeautyUser.accessToken = data.getStringExtra("account_token");
            }
            if (data.hasExtra("account_phone")) {
                BeautyUser.telNumber =
                        data.getStringExtra("account_phone");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the top bar buttons, the notice delete button and both dialog
        // buttons.
        int i = v.getId();
        if (i == R.id.im_new_home_page_back) {
            exitFinish();
        } else if (i == R.id.tv_new_home_page_right) {
            // The order and cart pages open only when ClickUtils.isFastClick() returns true, and
            // then through the login and phone-binding check.
            if (ClickUtils.isFastClick())
                LoginUtils.checkLoginAndIsBindPhone(NewBeautyMallHomeActivity.this, MyOrderActivity.class);
        } else if (i == R.id.im_new_home_page_fab) {
            if (ClickUtils.isFastClick())
                LoginUtils.checkLoginAndIsBindPhone(NewBeautyMallHomeActivity.this, ShoppingBagActivity.class);
        } else if (i == R.id.bm_home_page_hint_delete) {
            // The delete button only opens the dialog; the notice is hidden by the dialog's
            // buttons.
            hintDialog.show();
        } else if (i == R.id.txt_cancel_no_hint) {
            // Cancel hides the notice and stores false in preferences, but only when the data has
            // a notice version, so that version stays hidden on later loads.
            hintDialog.dismiss();
            hintLayout.setVisibility(View.GONE);
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P01_L1_F03");
            if (homePageData.getData().getNoticeInfoVersion() != null) {
                SPUtils.put(BeautyMallConfig.mApplication, "isShow_hint_boo", false);
            }
        } else if (i == R.id.txt_confirm_close_hint) {
            // Confirm hides the notice and clears only BeautyUser.isShowHomePageHint, not the
            // stored flag.
            hintLayout.setVisibility(View.GONE);
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P01_L1_F04");
            BeautyUser.isShowHomePageHint = false;
            hintDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is removed first, because dismissing the order bubble would
        // otherwise call showCartBubble on a destroyed activity.
        if (orderBubble != null) {
            orderBubble.setOnDismissListener(null);
            orderBubble.dismiss();
        }
        if (cartBubble != null) {
            cartBubble.dismiss();
        }
        super.onDestroy();
        // Releases the banner presenter after the base class teardown.
        itemPresenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view timing that onResume starts.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "福利社", this, BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    protected void onRestart() {
        // Coming back to this page reloads the home data.
        super.onRestart();
        requestHomePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is fetched only when a user id is set; otherwise the badge keeps its
        // current state.
        if (!TextUtils.isEmpty(BeautyUser.userId))
            requestShoppingBagCount();
        // Posts a home-page-shown event on each resume, then starts page-view analytics.
        EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.MALL_PAGE, MallEventCodes.HOME_PAGE_SHOWN));
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P01_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "福利社", this, BaseEvent.PagerProperty.FRAGMENT);
    }
}
