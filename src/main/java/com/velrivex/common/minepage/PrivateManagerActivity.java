/*
 * Shows the privacy management screen. It has a protection switch whose state is loaded from and
 * saved to the server through DySettingPresenter, a row that opens the block list, and a tip text
 * with a tappable link. initData finds the views, creates the presenter and starts the load. The
 * presenter answers through the DySettingView callbacks, which set the switch without animation.
 * initViews only attaches listeners, so the view fields it uses must already be assigned by
 * initData, or its calls throw NullPointerException.
 */
package com.velrivex.common.minepage;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.tianutils.FileUtils2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.DySettingBean;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.presenter.DySettingPresenter;
import com.velrivex.common.minepage.presenter2.DySettingView;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.SwitchBtn;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;

import java.util.HashMap;

/**
 * 隐私管理
 */
public class PrivateManagerActivity extends BaseActivity implements DySettingView {
    private TitleBarView titleBarView;
    private Context context;
    private SwitchBtn switchBtn;
    private RelativeLayout blockLayout;
    private TextView switchTips;
    private DySettingPresenter presenter;

    /**
     * Page opened when the linked phrase in switchTips is tapped.
     */
    private String privacyUrl = "https://privacy.qq.com/document/preview/ed30f616b28142e8ad69c18902c62921";

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showVisibilityType(int type) {
        switchBtn.switchTo(1 == type, false);
    }

    @Override
    public void showDySetting(DySettingBean data) {
        // A null bean, or any value other than 1, shows the switch off; only 1 turns it on.
        boolean needsProtect = data != null && data.getVal() == 1;
        switchBtn.switchTo(needsProtect, false);
    }

    @Override
    public void showNotifyStatus(int setting) {
        switchBtn.switchTo(1 == setting, false);
        // The setting is also passed on to NoticeManager's shared instance, not only shown on the
        // switch.
        NoticeManager.getInstance().setActionStatus(setting);
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(this, message);
    }

    @Override
    public Object getLayout() {
        // context is assigned here, so the listeners and PrivacyLinkSpan that read it work only
        // after getLayout has run.
        context = this;
        return LayoutRes.activity_private_manager;
    }

    @Override
    public void initViews() {
        titleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the tap does nothing and no page opens.
                if (!CirclePermission.isPermitted(context, EventIds.我的_设置_隐私管理_黑名单页面)) {
                    return;
                }

                ActivityLoader.startActivity(context,
                        "1280247",
                        new HashMap<>());
            }
        });

        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped first, with animation, and its new state then decides the
                // value sent: off to on sends 1, on to off sends 0. The view changes before the
                // server has answered.
                switchBtn.switchTo(!switchBtn.getSwitchStatus(), true);

                if (switchBtn.getSwitchStatus()) {
                    // 打开保护
                    presenter.setDySetting(1);
                } else {
                    // 关闭保护
                    presenter.setDySetting(0);
                }
            }
        });
    }

    @Override
    public void initData() {
        titleBarView = (TitleBarView) findViewById(ViewIds.titleBar);
        titleBarView.setTitle(getString(StringRes2.setting_private_manager));

        switchBtn = (SwitchBtn)findViewById(ViewIds.switch_view);
        blockLayout = (RelativeLayout) findViewById(ViewIds.blockLayout);
        switchTips = (TextView) findViewById(ViewIds.switch_tips);

        // The presenter gets this activity as its loading view, so the result of loadDySetting
        // comes back through the callbacks above; the presenter is disposed in onDestroy.
        presenter = new DySettingPresenter(this);
        presenter.setLoadingView(this);
        presenter.loadDySetting();

        setupPrivacyLink();
    }

    // 把提示文字中的“隐私保护指引”变成可点击的链接
    private void setupPrivacyLink() {
        String str = switchTips.getText().toString();
        int start;
        int end;
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        // Needed for the clickable span to receive taps; it is set even when the phrase is absent.
        switchTips.setMovementMethod(LinkMovementMethod.getInstance());

        start = str.indexOf("隐私保护指引");
        if (start < 0) {
            // Text without the phrase stays plain, with no link.
            return;
        }

        // 6 is the length of the phrase searched for, so the span covers exactly that phrase; for
        // example, a tip of "请阅读隐私保护指引" gives start 3 and end 9.
        end = start + 6;
        style.setSpan(new PrivacyLinkSpan(privacyUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        switchTips.setText(style);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.dispose();
    }

    /**
     * On a tap, opens its url through FileUtils2 with the activity context. It colors the link
     * text with a fixed ARGB value and does not call super, so the default underline is not
     * applied.
     */
    class PrivacyLinkSpan extends ClickableSpan {
        String url;

        public PrivacyLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            FileUtils2.openUrl(context, url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xFF007AFF);
        }
    }
}
