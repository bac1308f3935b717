/*
 * Shows a static page telling the user how to request further personal information. The e-mail
 * address inside that text is made bold and 1.2 times larger with spans. The navigation bar's back
 * arrow and the back key both return through PersonalInfoSite.goBack.
 */
package cn.garmevio.setting.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.site.PersonalInfoSite;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

public class PersonalInfoQueryPage extends KeyHandlingPage
{

    /**
     * The span code below looks for the exact address inside this text, so the two literals must
     * be edited together.
     */
    private String privacyText = "更多个人信息查询请联系interphoto邮箱：\nprivacyhelpdesk@vendor.example\n\n通过身份验证后可查询机获取个人信息。";

    private PersonalInfoSite infoSite;

    public PersonalInfoQueryPage(Context context, BaseSite site)
    {
        super(context, site);
        // The cast requires the page to be created with a PersonalInfoSite.
        infoSite = (PersonalInfoSite) site;
        buildLayout(context);
    }

    /**
     * Turns off the ResourceType lint check for this layout method only.
     */
    @SuppressLint("ResourceType")
    private void buildLayout(final Context context)
    {
        CommunityManager.getInstance().showStatusBar((Activity)getContext());

        setBackgroundColor(0xFFFFFFFF);

        NavigationBar bar = new NavigationBar();
        // The returned bar height is used as the top margin of the content below.
        int nv_height = bar.buildBar(getContext(), this, R.string.more, v -> infoSite.goBack(context));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.topMargin = nv_height;
        addView(content, params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A margin of 15dp is applied on the left, and the right and top margins reuse the same
        // value.
        params2.leftMargin = ScreenUtils2.dpToPx(15);
        params2.rightMargin = params2.leftMargin;
        params2.topMargin = params2.leftMargin;

        TextView info = new TextView(context);
        info.setTextColor(0xff333333);
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        content.addView(info, params2);

        SpannableStringBuilder cs = new SpannableStringBuilder(privacyText);

        // start is the address's first index in privacyText; the spans are only valid when the
        // address is found there.
        int start = privacyText.indexOf("privacyhelpdesk@vendor.example");

        // 30 is the length of the e-mail address
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from inheriting the bold style.
        cs.setSpan(styleSpan, start , start + 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        // The size span uses the same bounds as the bold span, so exactly the same characters are
        // both bolded and enlarged to 1.2 times.
        cs.setSpan(sizeSpan, start, start + 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The builder is passed in directly so the TextView renders both spans.
        info.setText(cs);
    }



    /**
     * The page needs no input; params are ignored.
     */
    @Override
    public void SetData(HashMap<String, Object> params)
    {

    }

    @Override
    public void onBack()
    {
        infoSite.goBack(getContext());
    }

}
