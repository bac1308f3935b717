/*
 * Shows the tracking timeline of one order's shipment. It reads the order id, package id and order
 * type from the launching intent and sends a signed JSON request to one of two logistics calls.
 * The returned entries are laid out as a fixed header row for the first entry, a fixed footer row
 * for the last entry, and adapter rows for those between. Each successful load rebuilds the shared
 * details list that the adapter reads, so rows, header and footer are rewritten on every refresh.
 * Mobile numbers found in the header and footer text become tinted, clickable spans that open a
 * bottom call popup, while worker threads fade the window in and out through a Handler. initView
 * must run before initData, since initData hands listView to the adapter and calls refreshLayout.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.adapters.LogisticsDetailAdapter;
import com.elnenor.beautymall.bean.LogisticsDetail;
import com.elnenor.beautymall.bean.LogisticsDetailBean;
import com.elnenor.beautymall.bean.PhoneBean;
import com.elnenor.beautymall.bean.SeaAmoyBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.PhoneUtil;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.refresh.JanefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back icon, the copy view and both popup buttons, and as
 * the refresh listener; onLoadMore is empty, so only a refresh triggers a load.
 */
public class LogisticsDetailsActivity extends BeautyMallBaseActivity implements View.OnClickListener, JanefreshLayout.OnRefreshListener {

    private ImageView backImage;
    private TextView titleView;
    private RelativeLayout toolbarLayout;
    private TextView phoneNumView, cancelCallView;//拨打电话
    private PopupWindow callPopup;//拨打电话的弹窗
    private View popupView;//拨打电话的弹窗View
    /**
     * Current window alpha during the popup fade. It is written by the fade threads and by the
     * span click and dismiss handlers, and carried to the main thread inside each Handler message.
     */
    private float backgroundAlpha;
    private ListView listView;
    /**
     * Rows shown by the adapter. The same list object is handed to LogisticsDetailAdapter in
     * initAdapter, so the callbacks change it in place (clear, add, remove the first and last
     * entries) and then call notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<LogisticsDetailBean> details;
    private LogisticsDetailAdapter adapter;
    private View headerView, footerView;
    /**
     * Each flag starts true and is set false once its view is attached to listView. Later
     * refreshes then only rewrite the text of the order header, header and footer that are already
     * attached.
     */
    private boolean headerAdded = true, orderHeaderAdded = true, footerAdded = true;
    private List<LogisticsDetail.DataBean.LogisticsInfoListBean> logisticsInfoList;
    private List<SeaAmoyBean.DataBean.AuditInfoListBean> auditInfoList;
    /**
     * Matches found in the header address by buildHighlightedAddress. They are replaced on each
     * call with nowSite true and read right after, to place clickable spans at the same offsets.
     */
    private ArrayList<PhoneBean> topPhones;
    /**
     * Matches found in the footer address, replaced on each buildHighlightedAddress call with
     * nowSite false and read by the footer span loop.
     */
    private ArrayList<PhoneBean> bottomPhones;
    private String orderId;
    private RelativeLayout loadingErrLayout;
    private TextView loadingErrText;
    /**
     * Scratch copies of the offsets of the match being highlighted, written in
     * buildHighlightedAddress.
     */
    private Integer startPosition, endPosition;
    /**
     * Chosen in initData from the intent flag and read by onRefresh to pick loadHaitaoLogistics or
     * loadLogistics.
     */
    private boolean isHaitao; //true:是海淘的订单
    /**
     * Intent flag values: 0 selects the regular logistics request and 1 the haitao one. Any other
     * value leaves isHaitao at its default of false.
     */
    private int logisticsFlagValue = 0;
    private int haitaoFlagValue = 1;
    private JanefreshLayout refreshLayout;
    private View orderHeaderView;
    private TextView orderNumberView, companyView, statusView, copyNumView;
    /**
     * Overwritten in initData with the PACKAGEID extra, so this initial value only stands until
     * then; Bundle.getString yields null when that extra is absent. Only loadLogistics signs and
     * sends it.
     */
    private String packageId = "1";
    private LinearLayout rootLayout;

    /**
     * Each refresh reloads the whole timeline with the loader that matches the order type. Neither
     * loader pages, so the success callbacks clear the previous rows before refilling.
     */
    @Override
    public void onRefresh(JanefreshLayout Layout) {
        if (isHaitao) {
            loadHaitaoLogistics();
        } else {
            loadLogistics();
        }
    }

    /**
     * Does nothing, so the activity never requests entries beyond what a refresh returns.
     */
    @Override
    public void onLoadMore(JanefreshLayout Layout) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Prepares empty phone lists and the adapter, reads the launch extras and starts a refresh.
     * logisticsInfoList is made empty rather than left null, so a failure on the first regular
     * load finds no cached entries and shows the error layout instead of a toast.
     */
    @Override
    protected void initData() {
        topPhones = new ArrayList<>();
        bottomPhones = new ArrayList<>();
        if (logisticsInfoList == null) {
            logisticsInfoList = new ArrayList<>();
        }
        // Uses listView from initView, so initView has to have run first.
        initAdapter();
        // The extras sit in a Bundle stored under the key data, not directly on the intent.
        // getBundleExtra returns null if that key is missing, and the next line reads from the
        // bundle without a check.
        Bundle bundle = getIntent().getBundleExtra("data");
        orderId = bundle.getString("ORDER_ID");
        packageId = bundle.getString("PACKAGEID");
        int logisticsDetialsFlag = bundle.getInt("orderDrtailHaitaoFlag");
        // Example: orderDrtailHaitaoFlag 1 sets isHaitao true and 0 sets it false; 2 matches
        // neither branch and keeps false.
        if (logisticsFlagValue == logisticsDetialsFlag) {
            isHaitao = false;
        } else if (haitaoFlagValue == logisticsDetialsFlag) {
            isHaitao = true;
        }
        // The refresh is requested before initCallPopup builds the popup. The popup is only used
        // from span clicks, and those spans exist only after a success callback has filled the
        // header or footer.
        refreshLayout.autoRefresh();
        initCallPopup();
    }

    /**
     * Wires the back icon, the refresh layout and the copy view to this activity. copyNumView
     * lives in orderHeaderView, which only loadLogistics attaches to the list, so copying is
     * reachable only for regular orders.
     */
    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        copyNumView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_logistics_details_bm);
        rootLayout = (LinearLayout) findViewById(IdRes2.activity_main);
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        titleView.setText("查看物流");
        toolbarLayout = (RelativeLayout) findViewById(IdRes2.mall_toolbar_layout);
        // Overrides the toolbar height from a dimension resource at runtime; getDimension returns
        // pixels, truncated to int here.
        toolbarLayout.getLayoutParams().height = (int) getResources().getDimension(DimenRes2.x89);
        backImage = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        listView = (ListView) findViewById(IdRes2.lv_logistics_details);
        // Header and footer rows are inflated without a parent and stay detached until a
        // successful load first fills them.
        headerView = View.inflate(this, LayoutRes2.item_logistics_details_now_site_bm, null);
        footerView = View.inflate(this, LayoutRes2.item_logistics_details_originating_site_bm, null);
        loadingErrLayout = (RelativeLayout) findViewById(IdRes2.rl_loading_err);
        loadingErrText = (TextView) findViewById(IdRes2.tv_loading_err);
        refreshLayout = (JanefreshLayout) findViewById(IdRes2.refresh_layout_logistics);
        // Order summary shown above the timeline. Its number, company and status views are filled
        // only by loadLogistics.
        orderHeaderView = View.inflate(this, LayoutRes2.logistics_order_details_bm, null);
        orderNumberView = (TextView) orderHeaderView.findViewById(IdRes2.tv_order_number);
        companyView = (TextView) orderHeaderView.findViewById(IdRes2.tv_transport_company);
        statusView = (TextView) orderHeaderView.findViewById(IdRes2.tv_logistics_status);
        copyNumView = (TextView) orderHeaderView.findViewById(IdRes2.tv_copy_logistics_num);

    }

    /**
     * Compares view ids rather than view references, so one handler serves the toolbar, the popup
     * and the order header.
     */
    @Override
    public void onClick(View v) {
        if (IdRes2.img_mall_toolbar_back == v.getId()) {
            exitFinish();
        } else if (IdRes2.tv_cancel_call == v.getId()) {
            // dismiss fires the popup's dismiss listener, which fades the window back to full
            // opacity.
            callPopup.dismiss();
        } else if (IdRes2.tv_phone_num == v.getId()) {//拨打电话
            // ACTION_DIAL only opens the dialer with the number filled in; nothing is called until
            // the user confirms there. The number is the popup text set by the span that was
            // tapped.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumView.getText()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            callPopup.dismiss();
        } else if (IdRes2.tv_copy_logistics_num == v.getId()) {//复制物流单号
            // Copies the displayed tracking number through the Application context. The check on
            // BeautyMallConfig.mApplication skips the copy when it has not been set.
            if (orderNumberView.getText() != null && BeautyMallConfig.mApplication != null) {
                PhoneUtil.copyText(BeautyMallConfig.mApplication, orderNumberView.getText());
            }
        }
    }

    //物流详情进度
    private void loadLogistics() {
        // The signature covers orderId, userId, timestamp and packageId. The same values plus the
        // resulting sign go into the request body, so each signed body field must match its map
        // entry exactly.
        long timestamp = new Date().getTime();
        HashMap<String, String> sign = new HashMap<>();
        sign.put("orderId", orderId);
        sign.put("userId", BeautyUser.userId);
        sign.put("timestamp", String.valueOf(timestamp));
        sign.put("packageId", packageId);
        // UrlEncryption.getUrl turns the map into the sign value. The map is a HashMap, so any key
        // ordering the sign needs is left to getUrl.
        String signed = UrlEncryption.getUrl(sign);
        JSONObject requestJson = new JSONObject();
        try {
            Log.i("LogisticsDetailsActivit", "initLogisticsData: " + orderId);
            requestJson.put("orderId", orderId);
            requestJson.put("userId", BeautyUser.userId);
            requestJson.put("timestamp", String.valueOf(timestamp));
            requestJson.put("sign", signed);
            requestJson.put("packageId", packageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks change views directly, which Android allows only on the main thread.
        RetrofitManager.getInstance(RetrofitManager.Status.LOGISTICS).getLogisticsDetail(requestJson.toString(), new RetrofitManager.ResultCallback<LogisticsDetail>() {
            @Override
            public void onError(Call<LogisticsDetail> call, Throwable t) {
                BLog.e("LogisticsDetailsActivit", t.toString());
                if (logisticsInfoList != null && logisticsInfoList.size() > 0) {
                    loadingErrLayout.setVisibility(View.INVISIBLE);
                    ToastUtil.showOffLineToast(((Application) getApplicationContext()), getResources().getString(StringRes2.bm_loading_err_no_internet_));
                } else {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                }
                // finishRefresh is called on both paths, so the refresh indicator stops whatever
                // the outcome.
                refreshLayout.finishRefresh(0);
            }

            @Override
            public void onSuccess(Call<LogisticsDetail> call, Response<LogisticsDetail> response) {
                // The error layout is hidden first and shown again below if the body holds no
                // entries.
                loadingErrLayout.setVisibility(View.INVISIBLE);
                // Clears the adapter's rows before refilling; the adapter is not notified until
                // the end of this callback.
                if (details != null) {
                    details.clear();
                }
                LogisticsDetail logisticsDetail = response.body();
                // Order number, company and state are each written only when present, so a missing
                // field keeps the text from the previous load.
                if (logisticsDetail != null) {
                    LogisticsDetail.DataBean orderData = logisticsDetail.getData();
                    if (orderData != null) {
                        if (orderData.getNumber() != null) {
                            orderNumberView.setText(orderData.getNumber());
                        }
                        if (orderData.getCompanyName() != null) {
                            companyView.setText(orderData.getCompanyName());
                        }
                        if (orderData.getState() != null) {
                            statusView.setText(orderData.getState());
                        }
                    }
                }
                // The order header is attached before the entry check, so it appears even when the
                // response carries no entries.
                if (orderHeaderAdded) {
                    listView.addHeaderView(orderHeaderView);
                    orderHeaderAdded = false;
                }
                // Rows are built only when the HTTP code is 200, the body reports success and the
                // entry list is non-empty. Otherwise the error layout is shown with the generic
                // load error text.
                if (response.code() == 200 && response.body().isSuccess() && response.body().getData() != null && response.body().getData().getLogisticsInfoList() != null && response.body().getData().getLogisticsInfoList().size() > 0) {
                    LogisticsDetail.DataBean data = logisticsDetail.getData();
                    // The response's list replaces the cached one, which onError later checks to
                    // choose between a toast and the error layout.
                    logisticsInfoList = data.getLogisticsInfoList();
                    // Each entry becomes one LogisticsDetailBean of remark and time, in response
                    // order.
                    for (int i = 0; i < logisticsInfoList.size(); i++) {
                        LogisticsDetailBean detailBean = new LogisticsDetailBean(logisticsInfoList.get(i).getRemark(), logisticsInfoList.get(i).getTime());
                        details.add(detailBean);
                    }

                    // Example: five entries put entry 0 in the header, entry 4 in the footer and
                    // entries 1 to 3 in the adapter. One entry fills only the header and leaves
                    // the adapter empty.
                    if (details.size() != 0) {
                        TextView adressView = (TextView) headerView.findViewById(IdRes2.tv_adress_logistics_details);
                        TextView timeView = (TextView) headerView.findViewById(IdRes2.tv_time_logistics_details);
                        ImageView iv_timeLine = (ImageView) headerView.findViewById(IdRes2.iv_time_line);
                        timeView.setText(details.get(0).time);
                        String nowSiteAdress = details.get(0).adress;
                        // Besides tinting phone numbers, this call stores their offsets in
                        // topPhones, which the loop below reads, so it must come before the loop.
                        SpannableStringBuilder builder = buildHighlightedAddress(nowSiteAdress, true);
                        // Wrapping the builder in a SpannableString keeps its colour spans, and
                        // the clickable spans are laid on top at the same start and end offsets.
                        SpannableString spanStr = new SpannableString(builder);
                        if (topPhones != null && topPhones.size() > 0) {
                            for (int i = 0; i < topPhones.size(); i++) {
                                final String phoneNum = topPhones.get(i).phoneNum;
                                // One ClickableSpan per number. Each captures its own number, so a
                                // tap fills the popup with the number that was touched.
                                spanStr.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        phoneNumView.setText(phoneNum);
                                        // The popup is anchored to rootLayout, at the bottom and
                                        // centred horizontally, with no offset.
                                        callPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        backgroundAlpha = 1f;
                                        // Starts the dim-in: a worker thread lowers
                                        // backgroundAlpha by 0.01 every 10 ms until it is no
                                        // longer above 0.7, about 30 steps or 300 ms. It posts
                                        // each value to handler, which applies it on the main
                                        // thread, where window attributes are changed.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                while (backgroundAlpha > 0.7f) {
                                                    try {
                                                        Thread.sleep(10);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Message message = handler.obtainMessage();
                                                    message.what = 2;
                                                    backgroundAlpha = backgroundAlpha - 0.01f;
                                                    message.obj = backgroundAlpha;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    }

                                    // Because super is not called, the span also leaves the text
                                    // colour alone, so the tint from buildHighlightedAddress shows
                                    // instead of the default link colour.
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        //去掉下划线
                                        ds.setUnderlineText(false);
                                    }
                                }, topPhones.get(i).startPostition, topPhones.get(i).endPostition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // LinkMovementMethod routes touches to the ClickableSpans; without it the
                        // numbers would be coloured but not tappable.
                        adressView.setText(spanStr);
                        adressView.setMovementMethod(LinkMovementMethod.getInstance());

                        if (headerAdded) {
                            listView.addHeaderView(headerView);
                            headerAdded = false;
                        }

                        // The timeline image is hidden when the header holds the only entry, so no
                        // line leads down to rows that do not exist.
                        if (details.size() == 1) {
                            iv_timeLine.setVisibility(View.INVISIBLE);
                        } else {
                            iv_timeLine.setVisibility(View.VISIBLE);
                        }
                        // Removing entry 0 after the header is filled keeps it out of the adapter
                        // rows.
                        details.remove(0);

                        // Reached only with two or more entries; the last one moves to the footer.
                        if (details.size() > 0) {
                            TextView adressViewFooter = (TextView) footerView.findViewById(IdRes2.tv_adress_logistics_details);
                            TextView timeViewFooter = (TextView) footerView.findViewById(IdRes2.tv_time_logistics_details);
                            timeViewFooter.setText(details.get(details.size() - 1).time);
                            String orignalAdress = details.get(details.size() - 1).adress;

                            // Called with nowSite false, so the matches are stored in bottomPhones
                            // for the loop below.
                            SpannableStringBuilder orignal = buildHighlightedAddress(orignalAdress, false);
                            SpannableString orignalStr = new SpannableString(orignal);
                            if (bottomPhones != null && bottomPhones.size() > 0) {
                                for (int i = 0; i < bottomPhones.size(); i++) {
                                    final String phoneNum = bottomPhones.get(i).phoneNum;
                                    orignalStr.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            phoneNumView.setText(phoneNum);
                                            callPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            backgroundAlpha = 1f;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    while (backgroundAlpha > 0.7f) {
                                                        try {
                                                            Thread.sleep(10);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Message message = handler.obtainMessage();
                                                        message.what = 2;
                                                        backgroundAlpha = backgroundAlpha - 0.01f;
                                                        message.obj = backgroundAlpha;
                                                        handler.sendMessage(message);
                                                    }
                                                }
                                            }).start();
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, bottomPhones.get(i).startPostition, bottomPhones.get(i).endPostition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            adressViewFooter.setText(orignalStr);
                            adressViewFooter.setMovementMethod(LinkMovementMethod.getInstance());

                            if (footerAdded) {
                                listView.addFooterView(footerView);
                                footerAdded = false;
                            }
                            // Removing the last entry leaves only the middle entries for the
                            // adapter.
                            details.remove(details.size() - 1);
                        }
                    } else {
                        loadingErrLayout.setVisibility(View.VISIBLE);
                        loadingErrText.setText(getResources().getString(StringRes2.bm_loading_err));
                    }
                } else {
                    // details was already cleared above, so on this path the adapter shows no
                    // rows, while an attached header and footer keep their earlier text.
                    loadingErrLayout.setVisibility(View.VISIBLE);
                    loadingErrText.setText(getResources().getString(StringRes2.bm_loading_err));
                }

                // One notify covers every change made to details in this callback.
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(0);
            }
        });
    }

    /**
     * 海淘订单的物流详情
     */
    private void loadHaitaoLogistics() {
        // Same flow as loadLogistics, but packageId is neither signed nor sent, and the body's
        // audit list feeds the timeline.
        long timestamp = new Date().getTime();
        HashMap<String, String> sign = new HashMap<>();
        sign.put("orderId", orderId);
        sign.put("userId", BeautyUser.userId);
        sign.put("timestamp", String.valueOf(timestamp));
        String signed = UrlEncryption.getUrl(sign);
        JSONObject requestJson = new JSONObject();
        try {
            Log.i("LogisticsDetailsActivit", "initSeaAmoyData: " + orderId);

            requestJson.put("orderId", orderId);
            requestJson.put("userId", BeautyUser.userId);
            requestJson.put("timestamp", String.valueOf(timestamp));
            requestJson.put("sign", signed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This response fills no order summary and never attaches orderHeaderView.
        RetrofitManager.getInstance(RetrofitManager.Status.LOGISTICS).getSeaAmoy(requestJson.toString(), new RetrofitManager.ResultCallback<SeaAmoyBean>() {
            @Override
            public void onError(Call<SeaAmoyBean> call, Throwable t) {
                BLog.e("LogisticsDetailsActivit", t.toString());
                // The cache checked here is auditInfoList, which is null until the first
                // successful haitao load, so an early failure shows the error layout.
                if (auditInfoList != null && auditInfoList.size() > 0) {
                    loadingErrLayout.setVisibility(View.INVISIBLE);
                    ToastUtil.showOffLineToast(((Application) getApplicationContext()), getResources().getString(StringRes2.bm_loading_err_no_internet_));
                } else {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh(0);
            }

            @Override
            public void onSuccess(Call<SeaAmoyBean> call, Response<SeaAmoyBean> response) {
                loadingErrLayout.setVisibility(View.INVISIBLE);
                if (details != null) {
                    details.clear();
                }
                SeaAmoyBean seaAmoyBeanDetail = response.body();
                // Same conditions as the regular path: HTTP 200, a success flag and a non-empty
                // audit list; otherwise the generic error text is shown.
                if (response.code() == 200 && response.body().isSuccess() && response.body().getData() != null && response.body().getData().getAuditInfoList() != null && response.body().getData().getAuditInfoList().size() > 0) {
                    SeaAmoyBean.DataBean data = seaAmoyBeanDetail.getData();
                    // The field is replaced by the response's own list on the next step, so the
                    // list created or cleared here does not outlast it.
                    if (auditInfoList == null) {
                        auditInfoList = new ArrayList<>();
                    } else {
                        auditInfoList.clear();
                    }
                    auditInfoList = data.getAuditInfoList();
                    for (int i = 0; i < auditInfoList.size(); i++) {
                        LogisticsDetailBean detailBean = new LogisticsDetailBean(auditInfoList.get(i).getRemark(), auditInfoList.get(i).getTime());
                        details.add(detailBean);
                    }

                    // From here the header, footer and adapter rows are filled exactly as in
                    // loadLogistics: the first entry goes to the header, the last to the footer
                    // and the rest stay in details.
                    if (details.size() != 0) {
                        TextView adressView = (TextView) headerView.findViewById(IdRes2.tv_adress_logistics_details);
                        TextView timeView = (TextView) headerView.findViewById(IdRes2.tv_time_logistics_details);
                        ImageView iv_timeLine = (ImageView) headerView.findViewById(IdRes2.iv_time_line);
                        timeView.setText(details.get(0).time);
                        String nowSiteAdress = details.get(0).adress;
                        SpannableStringBuilder builder = buildHighlightedAddress(nowSiteAdress, true);
                        SpannableString spanStr = new SpannableString(builder);
                        if (topPhones != null && topPhones.size() > 0) {
                            for (int i = 0; i < topPhones.size(); i++) {
                                final String phoneNum = topPhones.get(i).phoneNum;
                                spanStr.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        phoneNumView.setText(phoneNum);
                                        callPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        backgroundAlpha = 1f;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                while (backgroundAlpha > 0.7f) {
                                                    try {
                                                        Thread.sleep(10);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Message message = handler.obtainMessage();
                                                    message.what = 2;
                                                    backgroundAlpha = backgroundAlpha - 0.01f;
                                                    message.obj = backgroundAlpha;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        //去掉下划线
                                        ds.setUnderlineText(false);
                                    }
                                }, topPhones.get(i).startPostition, topPhones.get(i).endPostition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        adressView.setText(spanStr);
                        adressView.setMovementMethod(LinkMovementMethod.getInstance());
                        if (headerAdded) {
                            listView.addHeaderView(headerView);
                            headerAdded = false;
                        }
                        if (details.size() == 1) {
                            iv_timeLine.setVisibility(View.INVISIBLE);
                        } else {
                            iv_timeLine.setVisibility(View.VISIBLE);
                        }
                        details.remove(0);

                        if (details.size() > 0) {
                            TextView adressViewFooter = (TextView) footerView.findViewById(IdRes2.tv_adress_logistics_details);
                            TextView timeViewFooter = (TextView) footerView.findViewById(IdRes2.tv_time_logistics_details);
                            timeViewFooter.setText(details.get(details.size() - 1).time);
                            String orignalAdress = details.get(details.size() - 1).adress;

                            SpannableStringBuilder orignal = buildHighlightedAddress(orignalAdress, false);
                            SpannableString orignalStr = new SpannableString(orignal);
                            if (bottomPhones != null && bottomPhones.size() > 0) {
                                for (int i = 0; i < bottomPhones.size(); i++) {
                                    final String phoneNum = bottomPhones.get(i).phoneNum;
                                    orignalStr.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            phoneNumView.setText(phoneNum);
                                            callPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            backgroundAlpha = 1f;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    while (backgroundAlpha > 0.7f) {
                                                        try {
                                                            Thread.sleep(10);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Message message = handler.obtainMessage();
                                                        message.what = 2;
                                                        backgroundAlpha = backgroundAlpha - 0.01f;
                                                        message.obj = backgroundAlpha;
                                                        handler.sendMessage(message);
                                                    }
                                                }
                                            }).start();
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, bottomPhones.get(i).startPostition, bottomPhones.get(i).endPostition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            adressViewFooter.setText(orignalStr);
                            adressViewFooter.setMovementMethod(LinkMovementMethod.getInstance());
                            if (footerAdded) {
                                listView.addFooterView(footerView);
                                footerAdded = false;
                            }
                            details.remove(details.size() - 1);
                        }
                    } else {
                        loadingErrLayout.setVisibility(View.VISIBLE);
                        loadingErrText.setText(getResources().getString(StringRes2.bm_loading_err));
                    }
                } else {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                    loadingErrText.setText(getResources().getString(StringRes2.bm_loading_err));
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(0);
            }
        });
    }

    //查询地址中的电话号码并高亮显示
    private SpannableStringBuilder buildHighlightedAddress(String topAdress, boolean nowSite) {
        // Builds a tinted copy of the address text with one colour span per mobile number found.
        // It records the matches in topPhones or bottomPhones, chosen by nowSite, so the caller
        // can lay clickable spans over the same characters.
        SpannableStringBuilder builder = new SpannableStringBuilder(topAdress);
        ArrayList<PhoneBean> list = findPhoneNumbers(topAdress);
        if (nowSite) {
            topPhones = list;
        } else {
            bottomPhones = list;
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PhoneBean phoneNum = list.get(i);
                startPosition = phoneNum.startPostition;
                endPosition = phoneNum.endPostition;
                // Example: a match stored as 5 and 16 tints characters 5 through 15. The
                // INCLUSIVE_INCLUSIVE mode would matter only if text were inserted at a span edge,
                // and this builder is not edited afterwards.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f18390")), startPosition, endPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    /*************拨打电话弹窗样式**********/
    Handler handler = new Handler() {
        // The handler is created while the activity is constructed, so it is bound to the main
        // thread's looper and this method runs there. Only what 2 is handled, the code both fade
        // threads use, and obj is the Float alpha unboxed by the cast.
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                setWindowAlpha(LogisticsDetailsActivity.this, (float) msg.obj);
            }
        }
    };

    /**
     * Changes the whole window's alpha. FLAG_DIM_BEHIND is added for any value other than exactly
     * 1 and cleared only at exactly 1; setAttributes applies the change.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Exact float equality: 0.9999 keeps the dim flag on, which is why the fade back clamps to
        // 1.
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Builds the call popup once. Its two text views report clicks to onClick, where the number
     * view opens the dialer and the cancel view dismisses the popup.
     */
    private void initCallPopup() {
        popupView = LogisticsDetailsActivity.this.getLayoutInflater().inflate(LayoutRes2.pop_call_phone_bm, null);
        phoneNumView = (TextView) popupView.findViewById(IdRes2.tv_phone_num);
        cancelCallView = (TextView) popupView.findViewById(IdRes2.tv_cancel_call);
        cancelCallView.setOnClickListener(this);
        phoneNumView.setOnClickListener(this);
        // Full width, height of its content, and focusable, so the popup takes key events such as
        // Back while it is shown.
        callPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A BitmapDrawable with a null bitmap draws nothing, giving the popup an empty background.
        callPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        callPopup.setAnimationStyle(StyleRes.anim_menu_bottombar);
        // Every dismissal, including the one after dialling, runs the reverse fade. It raises
        // backgroundAlpha from 0.7 by 0.01 every 10 ms until it reaches 1, about 30 steps.
        callPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha = 0.7f;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (backgroundAlpha < 1f) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            // Clamping makes the last step land exactly on 1, the only value at
                            // which setWindowAlpha clears FLAG_DIM_BEHIND. Without it, rounding
                            // could end a hair past 1 and leave the flag set.
                            backgroundAlpha = Math.min(1f, backgroundAlpha + 0.01f);
                            message.obj = backgroundAlpha;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }
        });
    }

    // 查找地址字符串中的电话号码
    //正则表达式判断
    private ArrayList<PhoneBean> findPhoneNumbers(String phone) {
        // Matches 11 digits: a 1, then one digit from 3 to 9, then nine more digits. There are no
        // boundary checks, so a longer run of digits yields a match on its first qualifying 11.
        Pattern pattern = Pattern.compile("([1][3456789]\\d{9})");
        Matcher matcher = pattern.matcher(phone);
        ArrayList<PhoneBean> phoneList = new ArrayList<>();
        // find resumes after the previous match, so matches never overlap. An address without
        // numbers returns an empty list, not null.
        while (matcher.find()) {
            String phoneNum = phone.substring(matcher.start(), matcher.end());
            // Offsets are start inclusive and end exclusive, as setSpan expects. Example: a number
            // starting at index 5 is stored as 5 and 16.
            PhoneBean phoneBean = new PhoneBean(matcher.start(), matcher.end(), phoneNum);
            phoneList.add(phoneBean);
        }
        return phoneList;
    }

    /**
     * Reuses and clears the details list if one exists, and creates a new adapter bound to that
     * list. listView must already be set by initView.
     */
    private void initAdapter() {
        if (details == null) {
            details = new ArrayList<>();
        } else {
            details.clear();
        }
        adapter = new LogisticsDetailAdapter(this, details, rootLayout);
        listView.setAdapter(adapter);
    }

}
