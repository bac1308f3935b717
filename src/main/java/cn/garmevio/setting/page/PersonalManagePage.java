/*
 * Builds a personal-information menu with three arrow buttons: account, device and more. A single
 * shared listener tells the buttons apart by reference and asks PersonalManageSite to open the
 * matching site. A footer text is pinned near the bottom of the page, with a support link and an
 * e-mail address in its resource string tinted blue. The back arrow and the back key both return
 * through PersonalManageSite.goBack.
 */
package cn.garmevio.setting.page;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.SettingArrowBtn;
import cn.garmevio.setting.site.PersonalManageSite;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

public class PersonalManagePage extends KeyHandlingPage
{

    /**
     * Assigned in buildLayout; btnClickListener compares the clicked view against these fields to
     * choose where to go.
     */
    private SettingArrowBtn accountBtn;
    private SettingArrowBtn deviceBtn;
    private SettingArrowBtn moreBtn;

    private PersonalManageSite manageSite;

    public PersonalManagePage(Context context, BaseSite site)
    {
        super(context, site);
        manageSite = (PersonalManageSite) site;
        buildLayout(context);
    }

    /**
     * Looks up the resource string, then hands off to the String overload, which builds the
     * button.
     */
    private SettingArrowBtn addArrowBtn(ViewGroup owner, int textId, int height)
    {
        return addArrowBtn(owner, getResources().getString(textId), height);
    }

    /**
     * The comparison is by reference, so it only matches the three stored buttons; any other view
     * is ignored. The field initializer runs before the constructor body, so the listener exists
     * by the time addArrowBtn attaches it.
     */
    private final View.OnClickListener btnClickListener = v -> {
      if(v == accountBtn) {
          manageSite.openBindPhone(getContext());
      }else if(v == deviceBtn) {
          manageSite.openPrivacySite(getContext());
      }else if(v == moreBtn) {
          manageSite.openPersonalInfoSite(getContext());
      }
    };

    /**
     * Each button is a fixed-height, full-width row with 32 scaled pixels of left padding, added
     * to owner in call order.
     */
    private SettingArrowBtn addArrowBtn(ViewGroup owner, String text, int height)
    {
        SettingArrowBtn btn = new SettingArrowBtn(getContext());
        btn.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.START | Gravity.TOP;
        btn.setPadding(ScreenUtils2.scalePx(32), 0, 0, 0);
        owner.addView(btn, params);

        btn.setOnClickListener(btnClickListener);

        return btn;
    }

    private void buildLayout(Context context)
    {
        CommunityManager.getInstance().showStatusBar((Activity)getContext());
        setBackgroundColor(0xFFFFFFFF);

        NavigationBar bar = new NavigationBar();
        int nv_height = bar.buildBar(getContext(), this, R.string.personal_info_manage, v -> manageSite.goBack(context));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.topMargin = nv_height;
        addView(content, params);

        // One scaled height is shared by all three rows.
        int height = ScreenUtils2.scalePx(110);
        accountBtn = addArrowBtn(content, R.string.personal_account_info, height);
        deviceBtn = addArrowBtn(content, R.string.personal_device_info, height);
        // The order of these calls sets the top-to-bottom order of the buttons.
        moreBtn = addArrowBtn(content, R.string.personal_more, height);

        // These are FrameLayout params because the footer is added to the page itself rather than
        // to content, which anchors it to the bottom edge, 100 scaled pixels up.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.BOTTOM | Gravity.START;
        params2.bottomMargin = ScreenUtils2.scalePx(100);

        TextView infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        // 0x99 alpha makes the grey text partly transparent.
        infoText.setTextColor(0x99999999);
        infoText.setPadding(ScreenUtils2.scalePx(32),0,ScreenUtils2.scalePx(32),0);
        CharSequence cs = buildDescription();
        infoText.setText(cs);
        addView(infoText,params2);

    }

    /**
     * 添加前景色
     */
    private void applyColorSpan(SpannableStringBuilder builder, int index, String text, int color) {
        // A negative index means the text was not found, for example in a translation that leaves
        // out the link, so no span is added rather than one with invalid bounds.
        if (index < 0) return;
        // The span covers text.length() characters starting at index.
        builder.setSpan(new ForegroundColorSpan(color), index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 更新描述文本，将指定内容设置为蓝色
     */
    private SpannableStringBuilder buildDescription() {

        // Fully opaque blue (alpha 0xff).
        int blueColor = 0xff007aff;

        String sourceText = getResources().getString(R.string.personal_manage_des);
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);

        // Both searches look for exact literals in the resource string, and only the first match
        // of each is coloured.
        int qqkfStart = sourceText.indexOf("https://support.vendor.example/");
        int emailStart = sourceText.indexOf("dataprivacy@vendor.example");

        applyColorSpan(builder, qqkfStart, "https://support.vendor.example/", blueColor);
        // The two spans are independent, so if one literal is missing the other is still coloured.
        applyColorSpan(builder, emailStart, "dataprivacy@vendor.example", blueColor);

        return builder;
    }


    @Override
    public void SetData(HashMap<String, Object> params)
    {

    }

    @Override
    public void onBack()
    {
        manageSite.goBack(getContext());
    }

}
