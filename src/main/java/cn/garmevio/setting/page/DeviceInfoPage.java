/*
 * Lists device and app details in read-only rows: user ID, Android ID, app name, channel, version
 * and language. The constructor builds the navigation bar and six empty rows in a fixed order.
 * SetData then reads each value and writes it into its row. Back, from the bar or the key, returns
 * through the PrivacySite.
 */
package cn.garmevio.setting.page;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.site.PrivacySite;
import cn.garmevio.setting.view.PersonalInfoBtn;
import cn.garmevio.system.ChannelConfig;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.util.HashMap;

public class DeviceInfoPage extends KeyHandlingPage
{
    private PrivacySite site;
    private PersonalInfoBtn userIdBtn;
    private PersonalInfoBtn androidIdBtn;
    private PersonalInfoBtn appNameBtn;
    private PersonalInfoBtn appChannelBtn;
    private PersonalInfoBtn appVersionBtn;
    private PersonalInfoBtn appLanguageBtn;

    public DeviceInfoPage(Context context, BaseSite site) {
        super(context, site);
        // Requires a PrivacySite; any other site type makes the cast throw ClassCastException.
        this.site = ((PrivacySite) site);
        initViews(context);
    }

    private void initViews(Context context)
    {
        CommunityManager.getInstance().exitFullScreen((Activity) getContext());
        setBackgroundColor(0xffffffff);
        NavigationBar navigationBar = new NavigationBar();
        int navHeight = navigationBar.buildBar(getContext(), this, R.string.device_info_page_title,
                v -> site.goBack(context));

        LinearLayout allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Rows start below the bar, using the height that buildBar returns.
        params.topMargin = navHeight;
        addView(allLayout, params);

        final int itemHeight = ScreenUtils2.scale(110);
        // The rows appear on screen in the order they are added here.
        userIdBtn = addInfoBtn(allLayout, R.string.personal_device_user_id, itemHeight);
        androidIdBtn = addInfoBtn(allLayout, R.string.personal_android_id, itemHeight);
        appNameBtn = addInfoBtn(allLayout, R.string.personal_device_app_name, itemHeight);
        appChannelBtn = addInfoBtn(allLayout, R.string.personal_device_app_channel, itemHeight);
        appVersionBtn = addInfoBtn(allLayout, R.string.personal_device_app_version, itemHeight);
        appLanguageBtn = addInfoBtn(allLayout, R.string.personal_device_app_language, itemHeight);
    }

    private PersonalInfoBtn addInfoBtn(ViewGroup parent, int strRes, int height)
    {
        return addInfoBtn(parent, getResources().getString(strRes), height);
    }

    /**
     * Adds a full-width row of the given height with 32 scaled units of left padding; these rows
     * get no click listener.
     */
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

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // SetData must follow the constructor, because every row field it writes is created in
        // initViews.
        UserAccount account = SettingManager.getAccount(getContext());
        userIdBtn.setInfo(account.getUserId(false));
        ContentResolver resolver = getContext().getContentResolver();
        androidIdBtn.setInfo(DeviceInfoMonitor.getString(resolver,"android_id"));
        appNameBtn.setInfo(FileUtils2.getAppName(getContext()));
        // map the channel tag to a display name
        String channelTag = ChannelConfig.getChannel();
        // Every branch, the default included, assigns a name, so this empty string never reaches
        // the row.
        String channel = "";
        // Known tags map to fixed display names, some different from the tag and some identical to
        // it. Matching is exact and case-sensitive, so any other tag, such as "ABC" or a lowercase
        // "xm", falls to the default name.
        switch (channelTag)
        {
            case "XM":
                channel = "小米";
                break;
            case "MZ":
                channel = "魅族";
                break;
            case "HW":
                channel = "华为";
                break;
            case "OPPO":
                channel = "OPPO";
                break;
            case "VIVO":
                channel = "VIVO";
                break;
            case "YYB":
                channel = "应用宝";
                break;
            default:
                channel = "tencent";
        }
        appChannelBtn.setInfo(channel);
        appVersionBtn.setInfo(FileUtils2.getAppVersion(getContext()));
        // The language row always shows a fixed string resource; it does not read the device
        // locale.
        appLanguageBtn.setInfo(getResources().getString(R.string.chinaLanguage));
    }

    @Override
    public void onBack()
    {
        site.goBack(getContext());
    }
}
