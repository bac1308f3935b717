/*
 * Shows one topic page: it loads the topic's components by id into a pull-to-refresh list, keeps a
 * shopping-bag badge up to date and offers a share sheet. initData reads the topic id from the
 * launching intent. Every refresh, and every restart, calls loadData and, for a logged-in user,
 * loadShoppingBagCount. loadData stores the title, text, image and link that the share buttons in
 * onClick pass to ShareUtil, then shows the content, a full-page error, a toast or an offline
 * state. The share sheet uses a blurred screenshot as its backdrop, and animateBackgroundAlpha
 * dims and restores the window from a worker thread through handler.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ProjectDetailsAdapter;
import com.elnenor.beautymall.bean.beauty_mall.ProjectDetailsBean;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.statistics.SurfTimeRecorder;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.BackgroundAlphaSet;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.ImageUtils;
import com.elnenor.beautymall.utils.Imagecrop;
import com.elnenor.beautymall.utils.LoginUtils;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ShareUtil;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.refresh.ProjectRecyclerView;
import com.elnenor.beautymall.views.refresh.header.RefreshHeader;
import com.elnenor.beautymall.views.refresh.widget.SpringView;
import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import lib.image.blur.BitmapEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ProjectDetailsActivity extends BeautyMallBaseActivity implements BaseRecyclerAdapter2.ItemActionListener, View.OnClickListener, ProjectDetailsAdapter.ItemActionListener {
    /**
     * Id of the topic shown here, read from the launching intent in initData and sent with every
     * content request and stay-time record.
     */
    long topicId;
    public static final String TAG = ProjectDetailsActivity.class.getSimpleName();
    private RelativeLayout loadingErrLayout;
    private ImageView backButton;
    private ImageView rightButton;
    private TextView cartBadge;
    private AlphaImageView fabButton;
    private TextView titleView;
    private SpringView springView;
    private ProjectDetailsAdapter adapter;
    private ProjectRecyclerView recyclerView;
    private List<ProjectDetailsBean.DataBean.ComponentBean> components;
    private View sharePopupContent;
    private ImageView facebookIcon;
    private ImageView momentIcon;
    private ImageView qqIcon;
    private ImageView qzoneIcon;
    private ImageView twitterIcon;
    private ImageView wechatIcon;
    private ImageView weiboIcon;
    private PopupWindow sharePopup;
    /**
     * Blurred, tinted and cropped copy of the window used as the share sheet's background; rebuilt
     * on each showSharePopup and recycled in that popup's dismiss listener.
     */
    private Bitmap screenshot;
    /**
     * Current window alpha during a fade. Callers on the main thread seed it, the fade thread
     * steps it, and handler applies each value.
     */
    private float backgroundAlpha;
    private CommonDialog successDialog;
    private View successDialogView;
    private FrameLayout detailsContainer;
    /**
     * Stays true until a successful load with displayable content; while true, failures replace
     * the page with the error layout instead of showing a toast.
     */
    private boolean isFirstLoad = true;
    private String shareUrlPrefix = "http://203.0.113.10:26001/services/topic/mobileView?topicId=";
    private String shareImgUrl;
    private String shareTitle;
    private String shareText;
    private String shareUrl;
    private AlphaTextView cancelButton;
    /**
     * Makes the stay-time report go out once per visit: set here and in onRestart, cleared after
     * the first successful load reports it.
     */
    private boolean needSurfReport = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_project_detail);
        titleView = ((TextView) findViewById(R.id.tv_project_detail_title));
        titleView.setOnClickListener(this);
        backButton = ((ImageView) findViewById(R.id.im_project_detail_back));
        backButton.setOnClickListener(this);
        rightButton = ((ImageView) findViewById(R.id.tv_project_detail_right));
        rightButton.setOnClickListener(this);
        cartBadge = ((TextView) findViewById(R.id.tv_project_detail_angle));
        fabButton = ((AlphaImageView) findViewById(R.id.im_project_detail_fab));
        fabButton.setOnClickListener(this);
        initRecyclerView();
        loadingErrLayout = ((RelativeLayout) findViewById(R.id.rl_loading_err));
        detailsContainer = (FrameLayout) findViewById(R.id.project_details_container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The launching intent must carry a "data" bundle extra; getLong returns 0 when "topicId"
        // is absent from it.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        topicId = bundle.getLong("topicId");
    }

    @Override
    public void exitFinish() {
        super.exitFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 returns account data. Each present extra overwrites the matching static
        // field in BeautyUser before the result code is looked at, so a cancelled result that
        // carries data still updates them.
        if (requestCode == 100 && data != null) {
            if (data.hasExtra("account_id")) {
                BeautyUser.userId = data.getStringExtra("account_id");
            }
            if (data.hasExtra("account_token")) {
                BeautyUser.accessToken = data.getStringExtra("account_token");
            }
            if (data.hasExtra("account_phone")) {
                BeautyUser.telNumber = data.getStringExtra("account_phone");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled result never reaches the
        // share-success branch.
        if (resultCode == 0) return;
        if (data == null) return;
        switch (resultCode) {
            case 1001://分享成功
                showShareSuccessDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the share-success dialog is open, back closes only the dialog and leaves the
        // activity running.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        } else super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        shareUrlPrefix = shareUrlPrefix + topicId;
        BLog.e(TAG, "mShareJumpUrl===" + shareUrl);
        BLog.e(TAG, "mShareJumpUrl===" + shareImgUrl);
        BLog.e(TAG, "mShareJumpUrl===" + shareTitle);
        BLog.e(TAG, "mShareJumpUrl===" + shareText);
        int id = v.getId();
        if (id == R.id.im_project_detail_back) {
            exitFinish();
            KeyConstant.isFromWeb = false;
        } else if (id == R.id.tv_project_detail_right) {
            // Disabled so a second tap can't open another sheet over the first; the sheet's
            // dismiss listener turns it back on.
            rightButton.setClickable(false);
            // animateBackgroundAlpha reads and writes backgroundAlpha, so it is reset to fully
            // opaque before the fade down to 0.7 starts.
            backgroundAlpha = 1f;
            animateBackgroundAlpha(false, 0.7f, -0.01f);
            showSharePopup();
        } else if (id == R.id.im_project_detail_fab) {
            // Opening the bag goes through LoginUtils, which handles the login and bound-phone
            // checks before ShoppingBagActivity, gated by ClickUtils.isFastClick.
            if (ClickUtils.isFastClick())
                LoginUtils.checkLoginAndIsBindPhone(this, ShoppingBagActivity.class);
        } else if (id == R.id.tv_project_detail_title) {//滑动到第一项
            // Tapping the title scrolls the list back to the first component.
            recyclerView.smoothScrollToPosition(0);
        } else if (id == R.id.share_ic_facebook) {
            // Each share option closes the sheet first; that runs its dismiss listener, which
            // recycles the backdrop and fades the window back to opaque.
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.FACEBOOK, shareTitle, shareText, shareImgUrl, shareUrl);
        } else if (id == R.id.share_ic_moment) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.WECHAT_MOMENT, shareTitle, shareText, shareImgUrl, shareUrl);
            postShareStatistics("朋友圈");
        } else if (id == R.id.share_ic_qq) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.QQ, shareTitle, shareText, shareImgUrl, shareUrl);
            postShareStatistics("QQ好友");
        } else if (id == R.id.share_ic_qzone) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.QZONE, shareTitle, shareText, shareImgUrl, shareUrl);
            postShareStatistics("QQ空间");
        } else if (id == R.id.share_ic_twitter) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.TWITTER, shareText, shareTitle, shareImgUrl, shareUrl);
            postShareStatistics("Twitter");
        } else if (id == R.id.share_ic_wechat) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.WECHAT, shareTitle, shareText, shareImgUrl, shareUrl);
            postShareStatistics("微信好友");
        } else if (id == R.id.share_ic_weibo) {
            dismissPopup(sharePopup);
            ShareUtil.share(this, ShareValueHZCommon.SocialNetwork.WEIBO, shareText, shareTitle, shareImgUrl, shareUrl);
            postShareStatistics("微博");
        } else if (id == R.id.popup_cancel) {
            dismissPopup(sharePopup);
        }
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is cleared before dismissing, so onDismiss doesn't recycle the
        // bitmap or start a fade thread while the activity is being destroyed.
        if (sharePopup != null) {
            sharePopup.setOnDismissListener(null);
            dismissPopup(sharePopup);
        }
        super.onDestroy();
        // The bitmap is recycled when the popup is dismissed by the user. Here only the reference
        // is dropped.
        screenshot = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same flag reset as the back button in onClick, so a hardware back press leaves
        // KeyConstant.isFromWeb false too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyConstant.isFromWeb = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the leave time for this topic to SurfTimeRecorder; this pairs with the START page
        // event sent in onResume.
        long currentTimeMillis = System.currentTimeMillis();
        SurfTimeRecorder.getInstance().record(topicId, currentTimeMillis);
        //百度页面统计
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "专题详情", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the page re-arms the stay-time report, so the next successful loadData
        // sends it again, and reloads content and the badge.
        needSurfReport = true;
        loadData();
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            // 获取购物袋中商品数量
            loadShoppingBagCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P02_L1");
        //百度页面统计
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "专题详情", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    public void onItemAction(int position, int count) {
        Bundle bundle = new Bundle();
        switch (count) {
            case 3:
                bundle.putLong("goodsId", components.get(position).getValue().getGoodsWaterfallList().get(0).getGoodsId());
                goToActivity(GoodsDetailsActivity.class, bundle);
                break;
            case 2:
                bundle.putLong("goodsId", components.get(position).getValue().getGoodsWaterfallList().get(1).getGoodsId());
                goToActivity(GoodsDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onRecommendTopicClick(List<ProjectDetailsBean.DataBean.ComponentBean.ValueBean.RecommendTopicList> recommendTopicList, int position) {
        Bundle bundle = new Bundle();
        // Opens another instance of this activity for the recommended topic; initData there
        // expects the id under "topicId".
        bundle.putLong("topicId", recommendTopicList.get(position).getId());
        goToActivity(ProjectDetailsActivity.class, bundle);
        //上报推荐专题点击事件统计
        SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P02_L1_F00");
    }

    protected void initRecyclerView() {
        Boolean isFirstInProject = (Boolean) SPUtils.get(BeautyMallConfig.mApplication, "isFirstInProject", true);
        recyclerView = (ProjectRecyclerView) findViewById(R.id.rv_project_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; loadData supplies components through setData once a
        // load succeeds.
        adapter = new ProjectDetailsAdapter(this, null, this, this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // View type 6 is treated as a single-goods component, whose goods id sits directly
                // on the component's value rather than in a waterfall list.
                if (adapter.getItemViewType(position) == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("goodsId", components.get(position).getValue().getGoodsId());
                    goToActivity(GoodsDetailsActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        springView = ((SpringView) findViewById(R.id.rv_project_details_springView));
        RefreshHeader header = new RefreshHeader();
        springView.setHeader(header);
        //进入页面后自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // callFresh makes the header run the refresh listener registered below, so the
                // first load goes through the same onRefresh path as a manual pull. It fires 100
                // ms after this method returns.
                springView.callFresh();
            }
        }, 100);
        // Only pull-down refresh is used; onLoadmore is left empty, so the list has no paging.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Content is reloaded on every refresh; the badge request is sent only when a user
                // id is set, because it is keyed on that id.
                loadData();
                if (!TextUtils.isEmpty(BeautyUser.userId)) {
                    // 获取购物袋中商品数量
                    loadShoppingBagCount();
                }
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    private void loadData() {
        // One timestamp goes into both the signed map and the JSON body, so the sign matches the
        // values the server receives.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("topicId", String.valueOf(topicId));
        map.put("timestamp", timestamp);
        map.put("mallVersion", "20171225");
        // The sign is computed over string forms of the fields. The body below sends topicId and
        // mallVersion as JSON numbers but carries the same values.
        String sign = UrlEncryption.getUrl(map);
        JSONObject object = new JSONObject();
        try {
            object.put("topicId", topicId);
            object.put("sign", sign);
            object.put("timestamp", timestamp);
            object.put("mallVersion", 20171225);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getProjectDetails(String.valueOf(object), new RetrofitManager.ResultCallback<ProjectDetailsBean>() {
            @Override
            public void onSuccess(Call<ProjectDetailsBean> call, Response<ProjectDetailsBean> response) {
                // The refresh header is stopped and the share button and bag button are restored
                // before the result is checked, so a transient failure never leaves them stuck.
                springView.onFinishFreshAndLoad();
                ProjectDetailsBean body = response.body();
                fabButton.setVisibility(View.VISIBLE);
                rightButton.setAlpha(1.0f);
                rightButton.setClickable(true);
                loadingErrLayout.setVisibility(View.GONE);
                // response.code() is tested first, and the && short-circuits, so body is
                // dereferenced only for an HTTP 200 response.
                if (response.code() == 200 && body.getCode() == 200) {
                    // Each share field is replaced only when the server sends it, so a missing
                    // value keeps the one from an earlier load.
                    if (body.getData().getName() != null) {
                        shareTitle = body.getData().getName();
                        titleView.setText(shareTitle);
                    }
                    if (body.getData().getText() != null) shareText = body.getData().getText();
                    if (body.getData().getShareImgUrl() != null)
                        shareImgUrl = body.getData().getShareImgUrl();
                    if (body.getData().getUrl() != null) shareUrl = body.getData().getUrl();
                    // Reports the stay time together with the topic title, which is why it runs
                    // after shareTitle is set.
                    if (needSurfReport) {
                        //上报页面停留页面
                        SensorStatisticsUtils.sensorSurfTime(topicId, shareTitle);
                        needSurfReport = false;
                    }
                    // The topic is shown only when delFlag is "0" and status is "30"; any other
                    // value, or a missing one, switches the page to the offline state.
                    if (body.getData().getDelFlag() != null && body.getData().getStatus() != null
                            && body.getData().getDelFlag().equals("0") && body.getData().getStatus().equals("30")) {
                        components = body.getData().getComponent();
                        adapter.setData(components);
                        // Cleared only on displayable content, so an offline topic keeps later
                        // failures on the full-page error path.
                        isFirstLoad = false;
                    } else {
                        showOffLineState();
                    }
                } else {
                    // A failed first load replaces the page with an error message; once content
                    // has been shown, later failures only show a toast and leave that content in
                    // place.
                    if (isFirstLoad) {
                        TextView loadingErr = (TextView) loadingErrLayout.findViewById(R.id.tv_loading_err);
                        loadingErr.setText(R.string.bm_loading_failed);
                        loadingErrLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_failed));
                    }
                }
            }

            @Override
            public void onError(Call<ProjectDetailsBean> call, Throwable t) {
                springView.onFinishFreshAndLoad();
                // Before any content has loaded, a network error disables sharing and hides the
                // bag button, because there is nothing on the page to share. Later errors keep the
                // page and show a toast.
                if (isFirstLoad) {
                    rightButton.setAlpha(0.3f);
                    rightButton.setClickable(false);
                    fabButton.setVisibility(View.GONE);
                    TextView loadingErr = (TextView) loadingErrLayout.findViewById(R.id.tv_loading_err);
                    loadingErr.setText(R.string.bm_loading_err_no_internet);
                    loadingErrLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_err_no_internet_));
                }
            }
        });
    }

    private void loadShoppingBagCount() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> stringMap = new HashMap<>();
        // Signed the same way as loadData, but keyed on the logged-in user instead of the topic.
        stringMap.put("userId", BeautyUser.userId);
        stringMap.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(stringMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).getShoppingBagNum(String.valueOf(jsonObject), new RetrofitManager.ResultCallback<ShoppingBagNumBean>() {
            @Override
            public void onSuccess(Call<ShoppingBagNumBean> call, Response<ShoppingBagNumBean> response) {
                ShoppingBagNumBean body = response.body();
                if (response.code() == 200 && body.getCode() == 200) {
                    // Badge size follows the count's digits. Zero hides the badge. A count from 1
                    // to 9, say 5, gets a square badge of x28 by x28 showing "5". Any other value,
                    // say 12, gets the wider x36 by x28 badge.
                    if (body.getData() == 0) {
                        //数量为0时的处理
                        cartBadge.setVisibility(View.GONE);
                    } else if (body.getData() > 0 && body.getData() < 10) {
                        ViewGroup.LayoutParams params = cartBadge.getLayoutParams();
                        params.width = (int) getResources().getDimension(R.dimen.x28);
                        params.height = (int) getResources().getDimension(R.dimen.x28);
                        cartBadge.setLayoutParams(params);
                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText(String.valueOf(body.getData()));
                    } else {
                        ViewGroup.LayoutParams params = cartBadge.getLayoutParams();
                        params.width = (int) getResources().getDimension(R.dimen.x36);
                        params.height = (int) getResources().getDimension(R.dimen.x28);
                        cartBadge.setLayoutParams(params);
                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText(String.valueOf(body.getData()));
                    }
                }
            }

            // Failures are ignored, so the badge keeps whatever the last successful request set.
            @Override
            public void onError(Call<ShoppingBagNumBean> call, Throwable t) {

            }
        });
    }

    private void showOffLineState() {
        // Reuses the error layout for an offline topic: list hidden, light background, offline
        // text and icon. The image is set to wrap content so the icon shows at its own size.
        recyclerView.setVisibility(View.GONE);
        loadingErrLayout.setVisibility(View.VISIBLE);
        loadingErrLayout.setBackgroundResource(R.color.bm_color_f5f5f5);
        TextView loadingErr = (TextView) loadingErrLayout.findViewById(R.id.tv_loading_err);
        loadingErr.setText(R.string.bm_project_offLine);
        loadingErr.setTextColor(getResources().getColor(R.color.bm_color_999999));
        ImageView loadingNoExtist = (ImageView) loadingErrLayout.findViewById(R.id.im_loading_no_exist);
        ViewGroup.LayoutParams params = loadingNoExtist.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingNoExtist.setLayoutParams(params);
        loadingNoExtist.setImageResource(R.drawable.bm_icon_none);

        // Sharing, the bag button and its badge are all turned off, and the title reads as
        // offline, since no content is shown.
        rightButton.setAlpha(0.3f);
        rightButton.setClickable(false);
        fabButton.setVisibility(View.GONE);
        cartBadge.setVisibility(View.GONE);
        titleView.setText(R.string.bm_project_offLine);
    }

    private void showSharePopup() {
        // The sheet's views are inflated fresh on every call, so the icon fields always point at
        // the sheet now showing.
        sharePopupContent = View.inflate(this, R.layout.popupwindow_share_bm, null);
        facebookIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_facebook);
        momentIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_moment);
        qqIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_qq);
        qzoneIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_qzone);
        twitterIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_twitter);
        wechatIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_wechat);
        weiboIcon = (ImageView) sharePopupContent.findViewById(R.id.share_ic_weibo);
        cancelButton = (AlphaTextView) sharePopupContent.findViewById(R.id.popup_cancel);
        sharePopup = new PopupWindow(sharePopupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with 0, 0 means an unspecified size on both axes, which gives the sheet's
        // natural height before it is shown.
        sharePopup.getContentView().measure(0, 0);
        int shareLayoutHeight = sharePopup.getContentView().getMeasuredHeight();
        // The crop height is 85% of that height, so a sheet measuring 400 px gets a 340 px
        // backdrop.
        shareLayoutHeight = (int) (shareLayoutHeight * 0.85);
        // Focusable with outside touches enabled, so the sheet takes key events and closes when
        // the user taps outside it.
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        View decorView = getWindow().getDecorView();
        // The whole window is drawn into a bitmap of its current size, which needs the decor view
        // already laid out.
        screenshot = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(screenshot));
        // The screenshot is blurred, tinted by ImageUtils with the given color and cropped by
        // Imagecrop to the crop height computed above, giving the backdrop behind the share
        // options.
        screenshot = BitmapEncoder.blur(screenshot, 100);
        screenshot = ImageUtils.toConformBitmap(screenshot, "#dbffffff");
        screenshot = Imagecrop.cropBitmap(screenshot, shareLayoutHeight);
        BitmapDrawable background = new BitmapDrawable(screenshot);
        sharePopup.setBackgroundDrawable(background);
        sharePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        // Anchored at the bottom of the details container, full width, with the bottom-bar menu
        // animation.
        sharePopup.showAtLocation((View) findViewById(R.id.project_details_container), Gravity.BOTTOM, 0, 0);
        // Every icon and the cancel button send their clicks to this activity's onClick, which
        // tells them apart by view id.
        facebookIcon.setOnClickListener(this);
        momentIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        qzoneIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //自定义弹窗消失监听事件
            @Override
            public void onDismiss() {
                // Any dismissal, whether from an outside touch, cancel, a share choice or the
                // success dialog, recycles the backdrop, re-enables the share button and starts
                // the fade back up.
                screenshot.recycle();
                rightButton.setClickable(true);
                // Seeds the fade at the dimmed value it reached, since the fade thread continues
                // from backgroundAlpha.
                backgroundAlpha = 0.7f;
                // This fades the window back from 0.7 to 1 in steps of 0.01, about 30 steps of
                // 10 ms each.
                animateBackgroundAlpha(true, 1f, 0.01f);
            }
        });
    }

    private void dismissPopup(PopupWindow popupWindow) {
        // Accepts null and a popup that isn't showing, so callers can use it before any sheet has
        // been built.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can change the window's alpha.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 carries a boxed Float alpha from the fade thread; every other message is
            // ignored.
            switch (msg.what) {
                case 2:
                    float alpha = (float) msg.obj;
                    BackgroundAlphaSet.setBackgroundAlpha(ProjectDetailsActivity.this, alpha);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts started fades. Each fade thread keeps the value it was given and stops once this
     * moves past it.
     */
    private int alphaAnimationId;

    /**
     * Steps backgroundAlpha by increment every 10 ms on a worker thread until it passes
     * alphaTarget. The direction of the test is chosen by reversed. Each new value goes to the
     * main thread through handler, because the window can only be changed there. Going from 1.0 to
     * 0.7 by -0.01 takes about 30 steps, roughly 0.3 s. backgroundAlpha must be seeded before the
     * call, because the loop reads and writes that shared field. A newer call stops the thread of
     * an older one, so two fades never step the field at once.
     */
    private void animateBackgroundAlpha(final boolean reversed, final float alphaTarget, final float increment) {
        final int animationId;
        synchronized (this) {
            // Taking the next id under the activity's lock marks every older fade as superseded
            // before this one's thread starts.
            animationId = ++alphaAnimationId;
        }
        new Thread() {
            @Override
            public void run() {
                boolean ifContinue;
                do {
                    // reversed fades up toward the target, otherwise down; the loop ends on the
                    // first check that fails.
                    if (reversed) ifContinue = backgroundAlpha < alphaTarget;
                    else ifContinue = backgroundAlpha > alphaTarget;
                    if (ifContinue) {
                        try {
                            // A 10 ms pause per step sets the pace of the fade.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (ProjectDetailsActivity.this) {
                            // The id is checked after the sleep and under the same lock as the
                            // write, so a superseded thread returns before it touches
                            // backgroundAlpha.
                            if (animationId != alphaAnimationId) return;
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            // Upward steps are capped at the target: from 0.7 by 0.01 the value
                            // climbs to exactly 1, so the next check fails and the loop stops
                            // there. Downward steps aren't capped.
                            backgroundAlpha = reversed ? Math.min(alphaTarget, backgroundAlpha + increment) : backgroundAlpha + increment;
                            msg.obj = backgroundAlpha;
                            handler.sendMessage(msg);
                        }
                    }
                } while (ifContinue);
            }
        }.start();
    }

    /**
     * Sends one share event with the channel label, a fixed page label and the topic title.
     */
    private void postShareStatistics(String channel) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("channel", channel);
        attrs.put("share_page", "专题");
        // A title that never arrived is sent as an empty string.
        attrs.put("share_title", shareTitle == null ? "" : shareTitle);
        SensorStatisticsUtils.postSensorEventStatics("mall_share", attrs);
    }

    public void showShareSuccessDialog() {
        // A new dialog is built on every call and attached to the details container; successDialog
        // keeps it so onBackPressed can close it.
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(this);
        builder.setLayoutId(R.layout.pupopwindow_share_success_bm);
        builder.setContentId(R.id.share_success_dialog);
        builder.setParentView(detailsContainer);
        successDialog = builder.build();
        successDialogView = successDialog.getContentView();
        TextView confirmButton = (TextView) successDialogView.findViewById(R.id.dialog_share_success_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only closes the dialog; it checks isShowing, as onBackPressed
                // does.
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                }
            }
        });
        // Any share sheet still open is closed first, which runs its dismiss listener, before the
        // success dialog is shown.
        dismissPopup(sharePopup);
        successDialog.show();
    }

}
