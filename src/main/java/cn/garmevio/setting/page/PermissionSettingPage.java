/*
 * Offers five rows: the permission guide page, personal info management, personal info download,
 * and two explanation web pages. One shared click listener compares the tapped view with each row
 * field and routes the user through the SettingMenuSite. The two personal info rows first call
 * UserSession.refreshToken. They open their own page only when it returns true, and otherwise open
 * the photo page.
 */
package cn.garmevio.setting.page;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.UserSession;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.SettingArrowBtn;
import cn.garmevio.setting.site.SettingMenuSite;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.HashMap;

public class PermissionSettingPage extends KeyHandlingPage
{
    private SettingMenuSite site;
    private SettingArrowBtn setPageBtn;
    private SettingArrowBtn personalInfoBtn;
    private SettingArrowBtn downloadBtn;
    private SettingArrowBtn explainBtn;
    private SettingArrowBtn sdkExplainBtn;
    /**
     * Field initializers run after super returns and before the constructor body, so this listener
     * already exists when initViews attaches it. The lambda reads site at click time, after the
     * constructor has set it.
     */
    private final View.OnClickListener clickListener = v -> {
        if (v == setPageBtn)
        {
            site.openSettingWebSite(getContext());
        }
        else if (v == personalInfoBtn)
        {
            // No callback is passed, so the branch is decided by the returned boolean alone; the
            // same check guards the download row.
            if (UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null))
            {
                site.openPersonalManage(getContext());
            }
            else
            {
                site.openPhotoPage(getContext());
            }
        }
        else if (v == downloadBtn)
        {
            if (UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null))
            {
                site.openPersonalDownload(getContext());
            }
            else
            {
                site.openPhotoPage(getContext());
            }
        }
        else if (v == explainBtn)
        {
            // Sends title_by_url true and no title, unlike the guide page, which passes an
            // explicit title.
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", ThemeColors.permissionExplainUrl);
            params.put("show_home", false);
            params.put("title_by_url", true);
            params.put("dark_mode", false);
            site.openWebView(getContext(), params);
        }
        else if (v == sdkExplainBtn)
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", ThemeColors.sdkPermissionExplainUrl);
            params.put("show_home", false);
            params.put("title_by_url", true);
            params.put("dark_mode", false);
            site.openWebView(getContext(), params);
        }
    };

    public PermissionSettingPage(Context context, BaseSite site) {
        super(context, site);
        // Requires a SettingMenuSite; any other site type makes the cast throw ClassCastException.
        this.site = ((SettingMenuSite) site);
        initViews(context);
    }

    private void initViews(Context context)
    {
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
        setBackgroundColor(0xffffffff);
        NavigationBar navigationBar = new NavigationBar();
        int navHeight = navigationBar.buildBar(getContext(), this, R.string.permission_enter_title,
                v -> site.goBack(context));

        LinearLayout allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Rows start under the bar, at the height that buildBar returns.
        params.topMargin = navHeight;
        addView(allLayout, params);

        // The rows appear on screen in the order they are added here.
        final int itemHeight = ScreenUtils2.scale(110);
        setPageBtn = addArrowBtn(allLayout, R.string.permission_setpage_title, itemHeight);
        personalInfoBtn = addArrowBtn(allLayout, R.string.personal_info_manage, itemHeight);
        downloadBtn = addArrowBtn(allLayout, R.string.personal_info_download, itemHeight);
        explainBtn = addArrowBtn(allLayout, R.string.permission_explain, itemHeight);
        sdkExplainBtn = addArrowBtn(allLayout, R.string.sdk_permission_explain, itemHeight);
    }

    private SettingArrowBtn addArrowBtn(ViewGroup parent, int strRes, int height)
    {
        return addArrowBtn(parent, getResources().getString(strRes), height);
    }

    /**
     * Every row gets the shared listener. A new row also needs its own field and branch in
     * clickListener, or taps on it do nothing.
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
    public void onBack()
    {
        site.goBack(getContext());
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);

        // Leaves full screen again after a site opened from this page returns.
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
    }

    @Override
    public void SetData(HashMap<String, Object> params){}
}
