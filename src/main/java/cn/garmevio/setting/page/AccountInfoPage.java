/*
 * Shows the account's registration time and a row that opens phone binding or the community site.
 * The constructor builds a navigation bar and a vertical list of two fixed-height rows. SetData
 * later reads the account and fills in the time row. Back, from either the bar or the key, returns
 * through the BindPhoneSite.
 */
package cn.garmevio.setting.page;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.SettingArrowBtn;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.site.BindPhoneSite;
import cn.garmevio.setting.view.PersonalInfoBtn;
import cn.garmevio.tianutils.ScreenUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AccountInfoPage extends KeyHandlingPage
{
    private BindPhoneSite site;
    private PersonalInfoBtn registerTimeBtn;
    private SettingArrowBtn accountBtn;
    /**
     * Compares by identity, so only the account row reacts; the info row gets no listener.
     */
    private final View.OnClickListener clickListener = v -> {
        if (v == accountBtn)
        {
            site.openBindOrCommunity(getContext());
        }
    };

    public AccountInfoPage(Context context, BaseSite site) {
        super(context, site);
        // The page must be created by a BindPhoneSite; any other site type makes this cast throw
        // ClassCastException.
        this.site = ((BindPhoneSite) site);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // The context must be an Activity for this cast to succeed.
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
        setBackgroundColor(0xffffffff);
        NavigationBar navigationBar = new NavigationBar();
        int navHeight = navigationBar.buildBar(getContext(), this, R.string.personal_account_info,
                v -> site.goBack(context));

        LinearLayout allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Offsets the list by the bar height that buildBar returns, so the rows start below the
        // bar.
        params.topMargin = navHeight;
        addView(allLayout, params);

        // Each row is 110 units, scaled to the screen by ScreenUtils2.
        final int itemHeight = ScreenUtils2.scale(110);
        registerTimeBtn = addInfoBtn(allLayout, R.string.personal_register_time, itemHeight);
        accountBtn = addArrowBtn(allLayout, R.string.setting_account, itemHeight);
    }

    /**
     * Resolves the string resource and hands off to the String overload, which adds a full-width
     * row with 32 scaled units of left padding.
     */
    private PersonalInfoBtn addInfoBtn(ViewGroup parent, int strRes, int height)
    {
        return addInfoBtn(parent, getResources().getString(strRes), height);
    }

    private PersonalInfoBtn addInfoBtn(final ViewGroup parent, final String s, final int hei)
    {
        PersonalInfoBtn btn = new PersonalInfoBtn(getContext());
        btn.setText(s);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, hei);
        params.gravity = Gravity.START | Gravity.TOP;
        btn.setPadding(ScreenUtils2.scale(32), 0, 0, 0);
        parent.addView(btn, params);
        return btn;
    }

    private SettingArrowBtn addArrowBtn(ViewGroup parent, int strRes, int height)
    {
        return addArrowBtn(parent, getResources().getString(strRes), height);
    }

    /**
     * Same layout as addInfoBtn, except the row also gets the shared click listener.
     */
    private SettingArrowBtn addArrowBtn(ViewGroup parent, String msg, int height)
    {
        SettingArrowBtn btn = new SettingArrowBtn(getContext());
        btn.setText(msg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.START | Gravity.TOP;
        btn.setPadding(ScreenUtils2.scale(32), 0, 0, 0);
        parent.addView(btn, params);
        btn.setOnClickListener(clickListener);
        return btn;
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // SetData must run after the constructor, because it writes to registerTimeBtn.
        UserAccount account = SettingManager.getAccount(getContext());

        // register time is stored in seconds
        String registerTimeStr = account.getRegisterTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Date takes milliseconds, so the seconds are multiplied by 1000. For example, "60"
        // becomes 60000 ms, one minute past the epoch, and is formatted in the default locale and
        // time zone. A value that is not a decimal long makes parseLong throw
        // NumberFormatException.
        registerTimeBtn.setInfo(sdf.format(new Date(Long.parseLong(registerTimeStr) * 1000)));
    }

    @Override
    public void onBack()
    {
        site.goBack(getContext());
    }
}
