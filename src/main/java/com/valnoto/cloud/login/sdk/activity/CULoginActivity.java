/*
 * Shows a one-tap login page for the login result passed in through the launching intent's
 * "result" extra, styled from the carrier config nested inside the shared page config, both taken
 * from the YxAuthHelper singleton. onCreate sizes the window, inflates the layout and reads the
 * mobile field out of the result JSON into the number view. It then colors the system bars, calls
 * applyStyle to lay out and theme the views, and calls setupListeners to wire the buttons.
 * Outcomes go back through the listener registered on YxAuthHelper: the stored result string on
 * login, a switch result for SMS login and a cancel result on back. The terms checkbox must be
 * ticked before login goes ahead.
 */
package com.valnoto.cloud.login.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;

import com.valnoto.cloud.login.sdk.YxAuthHelper;
import com.valnoto.cloud.login.sdk.core.unicom.CuAuthPageConfig;
import com.valnoto.cloud.login.sdk.common.CustomView;
import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.common.YxAuthPageConfig;
import com.valnoto.cloud.login.sdk.util.AppNameUtil;
import com.valnoto.cloud.login.sdk.util.AuthResultHelper;
import com.valnoto.cloud.sdk.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CULoginActivity extends Activity {
    /**
     * Built in setupListeners, shown when login is tapped and dismissed in onDestroy; it stays
     * null until onCreate has reached setupListeners.
     */
    private LoadingDialog loadingDialog;
    private TextView tvPhone;
    private CheckBox checkBox;
    private ImageView imageLogo;
    private TextView tvTitle;
    private TextView tvLogin;
    private ImageView ivBack;
    private TextView tvSmsLogin;
    private TextView tvTerms;
    private TextView tvSlogan;
    private RelativeLayout rlTerms;
    private RelativeLayout relativeLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout rlContent;
    /**
     * Read once in onCreate. cuAuthPageConfig supplies most of the styling, while yxAuthPageConfig
     * supplies the number's horizontal offset, the loading view, the custom views and the nav
     * view.
     */
    private YxAuthPageConfig yxAuthPageConfig;
    private CuAuthPageConfig cuAuthPageConfig;
    /**
     * Taken from YxAuthHelper in onCreate and possibly null, so every callback checks it before
     * reporting.
     */
    private ResultListener loginListener;
    private JSONObject resultJson;
    /**
     * The raw intent extra, handed back unchanged to the listener when login is confirmed;
     * resultJson is only its parsed form, used to read the number.
     */
    private String result;

    /**
     * Makes the whole title one link, colored with the config's privacy link color and drawn
     * without underline. Tapping it opens PrivacyWebviewActivity with privacyUrl as the protocol
     * URL extra, plus a title extra.
     */
    private SpannableString createPrivacySpan(String privacyText, final String privacyUrl, CuAuthPageConfig cuAuthPageConfig) {
        SpannableString spannable = new SpannableString(privacyText);
        ClickableSpan span = new ClickableSpan() {
            public void onClick(View widget) {
                String privacyUrl2 = privacyUrl;
                CULoginActivity cULoginActivity = CULoginActivity.this;
                Intent intent = new Intent(cULoginActivity, PrivacyWebviewActivity.class);
                intent.putExtra("privacyProtocolUrl", privacyUrl2);
                intent.putExtra("privacyProtocolTitle", cn.com.chinatelecom.account.sdk.a.b.h());
                cULoginActivity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underline is turned off after the superclass applies link styling, so links
                // stand out by color only.
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan span2 = new ForegroundColorSpan(cuAuthPageConfig.getPrivacyLinkColor());
        // The spans stop at the end, so text appended after this segment is neither clickable nor
        // recolored.
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Dereferences the bound views and yxAuthPageConfig, so it must run after the findViewById
     * calls in onCreate.
     */
    private void setupListeners() {
        tvSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    // The switch result is reported before any SMS screen opens. The page finishes
                    // whether or not SMS login is enabled on YxAuthHelper, so with it disabled the
                    // caller only gets the switch callback.
                    loginListener.onResult(AuthResultHelper.buildSwitchResult());
                }
                if (YxAuthHelper.getInstance(CULoginActivity.this).isSmsLogin()) {
                    Intent intent = new Intent(CULoginActivity.this, SmsLoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        // 创建 loading dialog
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setLoadView(yxAuthPageConfig.getLoadView())
                .build();

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the terms box is unchecked, a tap only shows a toast and nothing is
                // reported to the listener.
                if (!checkBox.isChecked()) {
                    Toast.makeText(CULoginActivity.this, "请同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 显示 loading dialog
                if (loadingDialog != null) {
                    loadingDialog.show();
                }

                // 延迟后回传取号结果
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 500 ms delay, the extra captured in onCreate is passed through
                        // unchanged and no new request is made. With an empty or missing extra,
                        // the listener gets a fail result built from it and the page stays open.
                        if (!TextUtils.isEmpty(result)) {
                            if (loginListener != null) {
                                loginListener.onResult(result);
                            }
                            finish();
                        } else {
                            if (loginListener != null) {
                                loginListener.onResult(AuthResultHelper.buildFailResult(result));
                            }
                        }

                    }
                }, 500);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back arrow through onBackPressed so it reports a cancel result just
                // like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity first, and the cancel result is reported after
        // that.
        super.onBackPressed();
        if (loginListener != null) {
            loginListener.onResult(AuthResultHelper.buildCancelResult());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyStyle and the status bar code below read these fields, so they are loaded before
        // anything else.
        yxAuthPageConfig = YxAuthHelper.getInstance(CULoginActivity.this).getYxAuthPageConfig();
        this.cuAuthPageConfig = yxAuthPageConfig.getCuAuthPageConfig();
        // 配置窗口尺寸与位置
        configureWindow();

        setContentView(R.layout.activity_login_cu_valnoto);

        rlContent = findViewById(R.id.rlContent);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvSlogan = (TextView) findViewById(R.id.tvSlogan);
        imageLogo = (ImageView) findViewById(R.id.imageLogo);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSmsLogin = (TextView) findViewById(R.id.tvSmsLogin);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        rlTerms = (RelativeLayout) findViewById(R.id.rlTerms);

        // The extra is read as JSON. If it is null or not JSON, the constructor throws, the trace
        // is printed and tvPhone keeps its layout text, while result still holds the raw value. A
        // missing mobile key shows an empty string.
        String result = getIntent().getStringExtra("result");
        this.result = result;
        loginListener = YxAuthHelper.getInstance(CULoginActivity.this).getLoginListener();


        try {
            resultJson = new JSONObject(result);
            String phone = resultJson.optString("mobile");
            tvPhone.setText(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 21 and up both bars start translucent. A nonzero status bar color makes the
        // status bar opaque in that color and gives the navigation bar the same color, while its
        // translucent flag stays set.
        if (Build.VERSION.SDK_INT >= 21) {
            // 状态栏与导航栏设为半透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (cuAuthPageConfig.getStatusBarColor() != 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(cuAuthPageConfig.getStatusBarColor());
                getWindow().setNavigationBarColor(cuAuthPageConfig.getStatusBarColor());
            }
        }
        // On API 23 and up the decor view flags are replaced outright, so the config chooses dark
        // status bar icons or none, and any other visibility flags are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cuAuthPageConfig.isLightStatusBar()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }

        // 应用界面配置
        applyStyle();

        // 设置监听器
        setupListeners();
    }

    /**
     * Builds fresh layout params for each styled view instead of editing the inflated ones, so
     * margins and rules from the XML for those views are replaced. Offsets and sizes from the
     * config pass through AppNameUtil.dp2px before use. The views must already be bound.
     */
    private void applyStyle() {
        relativeLayout.setBackgroundResource(cuAuthPageConfig.getBackgroundResId());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getNumberOffsetY());
        // A negative offset from the shared config centers the number, and zero or more pins it
        // left with that margin. For example, 20 gives ALIGN_PARENT_LEFT with a left margin of
        // dp2px(20) and no centering.
        if (yxAuthPageConfig.getNumberOffsetX() < 0) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = AppNameUtil.dp2px(this, yxAuthPageConfig.getNumberOffsetX()) ;
        }
        tvPhone.setLayoutParams(layoutParams);
        tvPhone.setTextColor(cuAuthPageConfig.getNumberColor());
        tvPhone.setTextSize(cuAuthPageConfig.getNumberSize());

        titleLayout.setBackgroundColor(cuAuthPageConfig.getNavColor());

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.topMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getLogoOffsetY());
        logoParams.width = AppNameUtil.dp2px(this, cuAuthPageConfig.getLogoWidth());
        logoParams.height = AppNameUtil.dp2px(this, cuAuthPageConfig.getLogoHeight());
        // Only exactly -1 centers the logo. Any other value, including other negatives, becomes a
        // left margin.
        if (cuAuthPageConfig.getLogoOffsetX() == -1) {
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            logoParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoParams.leftMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getLogoOffsetX());
        }
        imageLogo.setLayoutParams(logoParams);
        Drawable logoDrawable = ContextCompat.getDrawable(this, cuAuthPageConfig.getLogoImgResId());
        imageLogo.setImageDrawable(logoDrawable);
        if (cuAuthPageConfig.isLogoHidden()) {
            imageLogo.setVisibility(View.GONE);
        } else {
            imageLogo.setVisibility(View.VISIBLE);
        }

        int loginButtonWidth = cuAuthPageConfig.getLoginBtnWidth();
        int loginButtonHeight = cuAuthPageConfig.getLoginBtnHeight();
        RelativeLayout.LayoutParams layoutParams3;
        // Both button dimensions must be nonzero to be used. If either is zero, the button fills
        // the width at a height of 48, inside the 25 side margins.
        if (loginButtonWidth != 0 && loginButtonHeight != 0) {
            layoutParams3 = new RelativeLayout.LayoutParams(AppNameUtil.dp2px(this, loginButtonWidth), AppNameUtil.dp2px(this, loginButtonHeight));
        } else {
            layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppNameUtil.dp2px(this, 48));
        }
        layoutParams3.leftMargin = AppNameUtil.dp2px(this, 25);
        layoutParams3.rightMargin = AppNameUtil.dp2px(this, 25);
        layoutParams3.topMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getLoginBtnOffsetY());
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvLogin.setLayoutParams(layoutParams3);
        tvLogin.setText(cuAuthPageConfig.getLoginBtnText());
        tvLogin.setTextSize(cuAuthPageConfig.getLoginBtnTextSize());
        tvLogin.setTextColor(cuAuthPageConfig.getLoginBtnTextColor());
        Drawable loginButtonDrawable = ContextCompat.getDrawable(this, cuAuthPageConfig.getLoginBtnBackgroundResId());
        tvLogin.setBackground(loginButtonDrawable);

        if (cuAuthPageConfig.isSmsLoginHidden()) {
            tvSmsLogin.setVisibility(View.GONE);
        } else {
            tvSmsLogin.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(cuAuthPageConfig.getNavText());
        tvTitle.setTextSize(cuAuthPageConfig.getNavTextSize());
        tvTitle.setTextColor(cuAuthPageConfig.getNavTextColor());
        ivBack.setImageResource(cuAuthPageConfig.getNavReturnImgResId());

        tvSmsLogin.setText(cuAuthPageConfig.getSmsLoginText());
        tvSmsLogin.setTextSize(cuAuthPageConfig.getSmsLoginTextSize());
        tvSmsLogin.setTextColor(cuAuthPageConfig.getSmsLoginTextColor());
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams6.topMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getSmsLoginOffsetY());
        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvSmsLogin.setLayoutParams(layoutParams6);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams7.topMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getSloganOffsetY());
        // Uses the same -1 sentinel as the logo. Other values pin the slogan to the left edge.
        if (cuAuthPageConfig.getSloganOffsetX() == -1) {
            layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams7.leftMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getSloganOffsetX());
        }
        tvSlogan.setLayoutParams(layoutParams7);
        tvSlogan.setTextSize(cuAuthPageConfig.getSloganTextSize());
        tvSlogan.setTextColor(cuAuthPageConfig.getSloganTextColor());

        // LinkMovementMethod is what makes the ClickableSpans in the terms text respond to taps,
        // and the transparent highlight hides the tap flash.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // The sentence is built in this order: a fixed lead-in, the built-in carrier agreement
        // link, up to two app agreements joined by separators, then a closing clause naming the
        // app. An agreement with an empty name is skipped, and its URL is not checked.
        tvTerms.setText("登录即同意");
        tvTerms.setHighlightColor(Color.TRANSPARENT);
        // 添加默认的协议链接
        tvTerms.append(createPrivacySpan(
                "《联通统一认证服务条款》",
                "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",
                cuAuthPageConfig
        ));
        // Sets the color of the plain text only. The link segments keep their ForegroundColorSpan
        // color, because a span overrides the view's text color.
        tvTerms.setTextColor(cuAuthPageConfig.getPrivacyTextColor());

        String terms = cuAuthPageConfig.getPrivacyOneName();
        String terms2 = cuAuthPageConfig.getPrivacyTwoName();

        if (!TextUtils.isEmpty(terms)) {
            tvTerms.append("与");
            tvTerms.append(
                    createPrivacySpan(
                            terms,
                            cuAuthPageConfig.getPrivacyOneUrl(),
                            cuAuthPageConfig
                    )
            );
        }

        if (!TextUtils.isEmpty(terms2)) {
            tvTerms.append("、");
            tvTerms.append(
                    createPrivacySpan(
                            terms2,
                            cuAuthPageConfig.getPrivacyTwoUrl(),
                            cuAuthPageConfig
                    )
            );
        }
        tvTerms.append("并授权" + AppNameUtil.getAppName(CULoginActivity.this) + "获取本机号码");


        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams8.bottomMargin = AppNameUtil.dp2px(this, cuAuthPageConfig.getPrivacyOffsetBottomY());
        layoutParams8.leftMargin = AppNameUtil.dp2px(this, 30);
        layoutParams8.rightMargin = AppNameUtil.dp2px(this, 30);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlTerms.setLayoutParams(layoutParams8);

        // The checked drawable is applied at start without reading the box's checked state. The
        // listener below swaps drawables only on later changes, and a zero resource id falls back
        // to the bundled default.
        int selectedDrawable = cuAuthPageConfig.checkedImgResId;
        if (selectedDrawable == 0) {
            checkBox.setBackgroundResource(R.drawable.ct_account_auth_privacy_checked);
        } else {
            checkBox.setBackgroundResource(selectedDrawable);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cuAuthPageConfig.checkedImgResId == 0) {
                        checkBox.setBackgroundResource(R.drawable.ct_account_auth_privacy_checked);
                    } else {
                        checkBox.setBackgroundResource(cuAuthPageConfig.checkedImgResId);
                    }
                } else {
                    if (cuAuthPageConfig.uncheckedImgResId == 0) {
                        checkBox.setBackgroundResource(R.drawable.ct_account_auth_privacy_uncheck);
                    } else {
                        checkBox.setBackgroundResource(cuAuthPageConfig.uncheckedImgResId);
                    }
                }
            }
        });

        // Each custom view is detached from any earlier parent before it is added, because a view
        // can have only one parent and addView would throw otherwise. A click runs the optional
        // callback first, then finishes the page if isFinish is set.
        ArrayList<CustomView> customViews = yxAuthPageConfig.getCustomViews();
        for (int i = 0, size = customViews.size(); i < size; i++) {
            final CustomView customView = customViews.get(i);
            ViewGroup viewGroup = (ViewGroup) customView.view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(customView.view);
            }
            rlContent.addView(customView.view);
            customView.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customView.mInterface != null) {
                        customView.mInterface.onClick(CULoginActivity.this, customView.view);
                    }
                    if (customView.isFinish) {
                        finish();
                    }
                }
            });
        }

        // Returns early when there is no nav view, so anything placed after this block would be
        // skipped in that case.
        final CustomView navView = yxAuthPageConfig.getNavView();
        if (navView == null) {
            return;
        }
        ViewGroup navGroup = (ViewGroup) navView.view.getParent();
        if (navGroup != null) {
            navGroup.removeView(navView.view);
        }
        titleLayout.addView(navView.view);
        navView.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navView.mInterface != null) {
                    navView.mInterface.onClick(CULoginActivity.this, navView.view);
                }
                if (navView.isFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * Defaults to full screen. Only with the dialog theme on and both dialog sizes positive is the
     * window sized. A bottom dialog keeps full width with the configured height and x offset. A
     * centered dialog also takes the configured width and a y offset. For example, width 300,
     * height 400, not bottom gives dp2px(300) by dp2px(400), centered.
     */
    private void configureWindow() {
        final YxAuthPageConfig authPageConfig = YxAuthHelper.getInstance(this).getYxAuthPageConfig();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (authPageConfig.isDialogTheme() && authPageConfig.getDialogWidth() > 0 && authPageConfig.getDialogHeight() > 0) {
            attributes.height = AppNameUtil.dp2px(this, authPageConfig.getDialogHeight());
            if (authPageConfig.isDialogBottom()) {
                attributes.gravity = Gravity.BOTTOM;
            } else {
                attributes.width = AppNameUtil.dp2px(this, authPageConfig.getDialogWidth());
                attributes.gravity = Gravity.CENTER;
                attributes.y = AppNameUtil.dp2px(this, authPageConfig.getDialogY());
            }
            attributes.x = AppNameUtil.dp2px(this, authPageConfig.getDialogX());
        }
        window.setAttributes(attributes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 确保 dialog 被关闭
        if (loadingDialog != null) {
            // Covers the case where the page is destroyed while the loading dialog is still
            // showing.
            loadingDialog.dismiss();
        }
    }
}
