/*
 * Lets the user paste or type a link, looks up a single goods item for it, and adds that item to
 * the window. On start, the first clipboard item is offered as a one-tap suggestion when isTklText
 * accepts it. The search button sends the edit text to a lookup endpoint while an icon spins. The
 * result fills one preview row: its button calls the add request, and the row itself opens the
 * item through TklUtils. The isShow flag mirrors whether the tip carousel is visible; the
 * clipboard check, the delete button and the tip bar set it.
 */
package com.elnenor.beautymall.goods.ui;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.bean.AddGoodsLinkResultBean;
import com.elnenor.beautymall.goods.bean.GoodsLinkResultBean;
import com.elnenor.beautymall.goods.utils.DecimalsUtils;
import com.elnenor.beautymall.goods.utils.OkHttpManager;
import com.elnenor.beautymall.goods.utils.OkHttpUICallback;
import com.elnenor.beautymall.goods.utils.TklUtils;
import com.elnenor.beautymall.goods.views.RoundImageTransform;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.params.RequestBodyFactory;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.views.AlphaImageView;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class AddGoodsLinkActivity extends BeautyMallWindowGoodBaseActivity implements View.OnClickListener, TextWatcher {

    private static final String logTag = AddGoodsLinkActivity.class.getSimpleName();
    private TextView titleView;

    private AlphaImageView backView;
    private LinearLayout latestTextLayout;
    private TextView clipLinkView;
    private LinearLayout deleteLayout;
    private EditText linkEditText;
    private LinearLayout searchLayout;
    private RelativeLayout linkLayout;
    /**
     * Primary clip read once, when initData runs.
     */
    private ClipData clipData;
    /**
     * Text of the first clipboard item, or null for a clip without text; tapping the suggestion
     * copies it into the edit box.
     */
    private String latestText;
    private String userId;
    private LinearLayout goodItemLayout;
    private LinearLayout noResultLayout;
    private LinearLayout searchAnimLayout;
    private ImageView animImageView;
    /**
     * Created anew for each search and cancelled by initWaitDialog once a result or an error
     * arrives.
     */
    private ObjectAnimator rotateAnimator;
    private LinearLayout tipLayout;
    /**
     * Mirrors the carousel's visibility, so that the tip bar can toggle it without reading the
     * view.
     */
    private boolean isShow = false;
    private LinearLayout carouselLayout;

    /**
     * Hides the search-animation area. The spinning image is hidden and the animator cancelled
     * only while the animator is running.
     */
    private void initWaitDialog() {
        searchAnimLayout.setVisibility(View.GONE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            animImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception raised while reading the clipboard is caught and logged; the layouts then keep
     * whatever visibility they had before.
     */
    private void initIntentData() {
        try {
            ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipData = clipManager.getPrimaryClip();
            //是否有数据，有就返回true，没有就返回false.
            if (null != clipData && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence clipText = item.getText();
                latestText = clipText == null ? null : clipText.toString();
                String text = latestText;
                Log.i(logTag, "doPast: " + (isTklText(text)));
                if (!TextUtils.isEmpty(text) && isTklText(text)) {
                    latestTextLayout.setVisibility(View.VISIBLE);
                    clipLinkView.setText(text);
                } else {
                    latestTextLayout.setVisibility(View.GONE);
                }
                carouselLayout.setVisibility(View.GONE);
                isShow = false;
            } else {
                latestTextLayout.setVisibility(View.GONE);
                carouselLayout.setVisibility(View.VISIBLE);
                isShow = true;

            }
        } catch (Exception e) {
            Log.i(logTag, "doPast: " + "粘贴发生错误");
        }
    }

    /**
     * Spins the image from 0 to 360 degrees, 750 ms per turn, repeating until it is cancelled.
     */
    private void startRotateAnimation() {
        animImageView.setVisibility(View.VISIBLE);
        if (animImageView != null) {
            rotateAnimator = ObjectAnimator.ofFloat(animImageView, "rotation", 0, 360);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(750);
            rotateAnimator.start();
        }
    }

    /**
     * Posts the user id and goods id to the add endpoint. A network failure shows a generic toast,
     * and an HTTP code other than 200 is only logged.
     */
    private void addGood(int goodId, final TextView textView) {
        BLog.i(logTag, "addGood: " + RequestBodyFactory.buildAddGoodParams(userId, String.valueOf(goodId)));
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).addGoodsLink(RequestBodyFactory.buildAddGoodParams(userId, String.valueOf(goodId)), new RetrofitManager.ResultCallback<AddGoodsLinkResultBean>() {

            @Override
            public void onError(Call<AddGoodsLinkResultBean> call, Throwable t) {
                ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, "添加失败，请稍后重试", 0, -((int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes2.x24)));
            }

            @Override
            public void onSuccess(Call<AddGoodsLinkResultBean> call, Response<AddGoodsLinkResultBean> response) {
                if (response.code() == 200) {
                    AddGoodsLinkResultBean bean = response.body();
                    BLog.i(logTag, "onItemClick: " + bean.getCode());
                    AddGoodsLinkResultBean resultBean = bean;
                    // On body code 200, the button switches to the grey "已添加" look and stops
                    // taking clicks, so the same item cannot be added twice from this row. Any
                    // other code shows the server's error text, which reads "null" when there is
                    // none.
                    if (resultBean.getCode() == 200) {
                        ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, "添加成功，商品正在审核中", 0, -((int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes2.x24)));
                        textView.setText("已添加");
                        textView.setClickable(false);
                        textView.setBackgroundResource(DrawableRes2.add_goods_not_shape);
                        textView.setTextColor(getResources().getColor(ColorRes.bm_color_999999));
                    } else {
                        ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, String.valueOf(resultBean.getError()), 0, -((int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes2.x24)));
                    }
                } else {
                    Log.i(logTag, "onItemClick: " + "5555");
                }
            }
        });
    }

    /**
     * 判断字符串是否含有字母
     */
    private boolean containsLetters(String str) { // 定义正则表达式
        // The pattern is matched with matches() against the whole string, so any ASCII letter
        // anywhere passes: "abc123" is true and "123456" is false. Because "." does not cross line
        // terminators, any text containing a newline returns false, and non-ASCII letters do not
        // count.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(str);
        // 判断是否含有字母
        return m.matches();
    }

    /**
     * Rejects null text and text of at most 10 characters. Longer text passes if it contains the
     * fixed short-link prefix or any ASCII letter: "12345678901" (11 digits) is rejected, while
     * "hello world!" passes.
     */
    private boolean isTklText(String url) {

        if (TextUtils.isEmpty(url) || url.length() <= 10) {

            return false;

        }

        if (!url.contains("https://m.tb.cn") && !containsLetters(url)) {

            return false;

        } else {
            Log.i(logTag, "isTkl: " + containsLetters(url));
            return true;

        }

    }


    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        latestTextLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        linkEditText.addTextChangedListener(this);
        tipLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

        setContentView(LayoutRes2.activity_add_goods_link);
        titleView = (TextView) findViewById(IdRes2.tv_title);
        backView = (AlphaImageView) findViewById(IdRes2.iv_back);
        latestTextLayout = (LinearLayout) findViewById(IdRes2.ll_latest_text);
        clipLinkView = (TextView) findViewById(IdRes2.goods_clip_link);
        deleteLayout = (LinearLayout) findViewById(IdRes2.delete_goods_link);
        linkEditText = (EditText) findViewById(IdRes2.goods_link);
        searchLayout = (LinearLayout) findViewById(IdRes2.search_goods);
        linkLayout = (RelativeLayout) findViewById(IdRes2.rl_link);
        goodItemLayout = (LinearLayout) findViewById(IdRes2.ll_good_item);
        noResultLayout = (LinearLayout) findViewById(IdRes2.ll_search_no_result);
        searchAnimLayout = (LinearLayout) findViewById(IdRes2.ll_search_animation);
        animImageView = (ImageView) findViewById(IdRes2.img_animation);
        tipLayout = (LinearLayout) findViewById(IdRes2.ll_tip);
        carouselLayout = (LinearLayout) findViewById(IdRes2.carouselView);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The delete button is shown whenever the box has text. Any edit hides the clipboard
     * suggestion, including the setText done when the suggestion is tapped.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i(logTag, "onTextChanged: " + s);
        if (TextUtils.isEmpty(s.toString())) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        latestTextLayout.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Sends the user id and the typed text as a GET lookup; the host is chosen by the same two
     * flags as the window list request.
     */
    public void searchGoods(String goodsName) {
        BLog.i(logTag, "getSearchGood: " + RequestBodyFactory.buildSearchParams(userId, goodsName));
        String path = "services/mall/goods/tbk/item";
        String debugHost = BeautyUser.isDevelopModel ? "http://203.0.113.10:28001/" : "http://203.0.113.20:28001/";
        String url;
        if (BeautyUser.isDebugModel) {
            url = debugHost + path;
        } else {
            url = "http://goods-api.example/" + path;
        }
        try {
            OkHttpManager.getInstance().getAsync(url, RequestBodyFactory.buildSearchParams(userId, goodsName), new OkHttpUICallback.ResultCallback<GoodsLinkResultBean>() {
                @Override
                public void onSuccess(GoodsLinkResultBean bean) {
                    BLog.i(logTag, "onSuccess: " + String.valueOf(bean));
                    // Only a non-null bean with body code 200 stops the animation and shows either
                    // the item row or the no-result view; any other response, failure or exception
                    // shows the no-result view.
                    if (bean != null && bean.getCode() == 200) {
                        waitDialog.dismiss();
                        initWaitDialog();
                        if (bean.getData() != null) {
                            goodItemLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            goodItemLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        final GoodsLinkResultBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            // The row's views are looked up on every result, and the add button is
                            // reset to "加橱窗" with its active look because an earlier add may have
                            // greyed it out. setOnClickListener below also makes the button
                            // clickable again.
                            ImageView goodIv = (ImageView) findViewById(IdRes2.item_pic);
                            TextView titleTextView = (TextView) findViewById(IdRes2.item_title);
                            TextView saleTextView = (TextView) findViewById(IdRes2.item_sale_count);
                            TextView earnTextView = (TextView) findViewById(IdRes2.item_income);
                            TextView priceTextView = (TextView) findViewById(IdRes2.item_price);
                            final TextView addButton = (TextView) findViewById(IdRes2.join_window);
                            addButton.setText("加橱窗");
                            addButton.setBackgroundResource(DrawableRes2.add_goods_selector);
                            addButton.setTextColor(getResources().getColor(ColorRes.bm_color_ffffff));
                            if (!TextUtils.isEmpty(dataBean.getDdxPicUrl())) {
                                Glide.with(AddGoodsLinkActivity.this.getApplicationContext())
                                        .load(dataBean.getDdxPicUrl())
                                        .placeholder(DrawableRes2.image_shape)
                                        .transform(new RoundImageTransform(AddGoodsLinkActivity.this.getApplicationContext(), 5))
                                        .into(goodIv);
                            }
                            if (!TextUtils.isEmpty(dataBean.getTitle())) {
                                // The title gets two leading spaces; the icon span replaces the
                                // first one and the second leaves a gap before the text.
                                SpannableString spannableString = new SpannableString("  " + dataBean.getTitle());
                                //淘宝图标
                                Drawable drawable = getResources().getDrawable(
                                        DrawableRes2.bm_icon_tb);
                                // An ImageSpan draws its drawable within the drawable's bounds, so
                                // they are set to the icon's intrinsic size.
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                                //用ImageSpan设置图片
                                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                                //设置图片给spannableString替换要设置的文字，这里我要以图代字
                                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //将spannableString赋给textview显示
                                titleTextView.setText(spannableString);
                            }
                            saleTextView.setText(DecimalsUtils.dealSalse(dataBean.getVolume()));

                            if (!TextUtils.isEmpty(String.valueOf(dataBean.getZkFinalPrice()))) {
                                priceTextView.setText(dataBean.getZkFinalPrice());
                            }

                            // Each listener captures this result's dataBean, so a later search
                            // binds new listeners to the new item.
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addGood(dataBean.getId(), addButton);
                                }
                            });

                            goodItemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TklUtils.goToTb(AddGoodsLinkActivity.this, dataBean.getDdxUrl(), dataBean.getDdxNativeUrl());
                                }
                            });
                        }
                    } else {
                        initWaitDialog();
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(okhttp3.Call call, IOException e) {
                    initWaitDialog();
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            initWaitDialog();
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.iv_back) {
            finishWithTransition();
        } else if (id == IdRes2.ll_latest_text) {
            latestTextLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(latestText)) {
                linkEditText.setText(latestText);
            }
        } else if (id == IdRes2.rl_link) {
            // clicks on the link area do nothing
        } else if (id == IdRes2.delete_goods_link) {
            tipLayout.setVisibility(View.VISIBLE);
            carouselLayout.setVisibility(View.VISIBLE);
            isShow = true;
            linkEditText.setText("");
            goodItemLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            searchAnimLayout.setVisibility(View.GONE);
        } else if (id == IdRes2.search_goods) {
            goodItemLayout.setVisibility(View.GONE);
            String goodsName = linkEditText.getText().toString();
            // A non-empty query hides tips and earlier results and starts the spinner before the
            // request; an empty box only shows a prompt toast.
            if (!TextUtils.isEmpty(goodsName)) {
                //正在搜索预览图
                tipLayout.setVisibility(View.GONE);
                carouselLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                searchAnimLayout.setVisibility(View.VISIBLE);
                startRotateAnimation();
                searchGoods(goodsName);
            } else {
                ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, "请输入淘宝商品链接", 0, -((int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes2.x24)));
            }
        } else if (id == IdRes2.ll_tip) {
            // Toggles the carousel and keeps isShow in step with it.
            if (!isShow) {
                carouselLayout.setVisibility(View.VISIBLE);
                isShow = true;
            } else {
                carouselLayout.setVisibility(View.GONE);
                isShow = false;
            }
        }

    }

    @Override
    protected void initData() {
        titleView.setText("从商品链接添加");
        // The user id is kept as received, even when empty, and is sent in both the search and the
        // add requests; the clipboard is read only after the views exist.
        userId = getIntent().getStringExtra("userId");
        initIntentData();

    }


}
