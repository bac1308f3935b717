package cn.garmevio.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.site.SettingSite;
import cn.garmevio.system.SettingsStorage;

/**
 * The notification settings page (one switch: push notifications on or off), and the helpers that
 * apply the stored settings (the chosen language) to an activity's resources.
 */
public class SettingUtils extends KeyHandlingPage {
    /** SettingsStorage key of the notification switch; absent means on. */
    public static final String KEY_NOTIFY_OFF = "setting_notify_off";

    private final SettingSite site;
    private final Switch notifySwitch;

    public SettingUtils(Context context, SettingSite site) {
        super(context, site);
        this.site = site;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        TextView title = new TextView(context);
        title.setText(R.string.setting_notify_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        notifySwitch = new Switch(context);
        notifySwitch.setText(R.string.setting_notify_switch);
        notifySwitch.setChecked(isNotifyOn(context));
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNotifyOn(getContext(), isChecked);
            }
        });
        root.addView(notifySwitch, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNotifyOn(Context context) {
        return SettingsStorage.isAbsent(context, KEY_NOTIFY_OFF);
    }

    public static void setNotifyOn(Context context, boolean on) {
        if (on) {
            SettingsStorage.remove(context, KEY_NOTIFY_OFF);
        } else {
            SettingsStorage.putString(context, (Object) KEY_NOTIFY_OFF, "1");
        }
    }

    public Switch getNotifySwitch() {
        return notifySwitch;
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        site.goBack(getContext());
    }

    public static SettingInfo getSetting(Context context) {
        return SettingManager.getInstance(context);
    }

    /**
     * The locale of the language chosen in the settings (the keys LanguageNameHelper reads); null
     * for "follow the system".
     */
    public static Locale getChosenLocale(Context context) {
        if (!SettingsStorage.isAbsent(context, "about_EnglishLanguage")) return Locale.ENGLISH;
        if (!SettingsStorage.isAbsent(context, "about_ChinaLanguage")) return Locale.SIMPLIFIED_CHINESE;
        if (!SettingsStorage.isAbsent(context, "about_Russian")) return new Locale("ru");
        if (!SettingsStorage.isAbsent(context, "about_Japanaese")) return Locale.JAPANESE;
        if (!SettingsStorage.isAbsent(context, "about_Korean")) return Locale.KOREAN;
        if (!SettingsStorage.isAbsent(context, "about_Thailand")) return new Locale("th");
        if (!SettingsStorage.isAbsent(context, "about_chinaTradional")) return Locale.TRADITIONAL_CHINESE;
        return null;
    }

    /** Puts the chosen language into the resources' configuration; the system's when none is chosen. */
    @SuppressWarnings("deprecation")
    public static void applySetting(SettingInfo info, Resources res) {
        if (info == null || res == null) {
            return;
        }
        Locale locale = getChosenLocale(info.context);
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Configuration config = res.getConfiguration();
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
