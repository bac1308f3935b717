package cn.garmevio.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.site.SettingSite;
import cn.garmevio.system.SettingsStorage;

/**
 * The language settings page: "follow the system" and the languages whose keys LanguageNameHelper
 * reads; the chosen one is kept (its key set, the others removed) and applied, and the page goes
 * back so the settings relabel their language row. Also the helpers that apply the chosen
 * language to an activity's resources.
 */
public class SettingUtils extends KeyHandlingPage {
    /** The SettingsStorage keys of the languages, in LanguageNameHelper's order. */
    public static final String[] LANGUAGE_KEYS = {"about_EnglishLanguage", "about_ChinaLanguage", "about_Russian",
            "about_Japanaese", "about_Korean", "about_Thailand", "about_chinaTradional"};
    private static final int[] LANGUAGE_NAMES = {R.string.englishLanguage, R.string.chinaLanguage,
            R.string.russianLanguage, R.string.japaneseLanguage, R.string.koreanLanguage, R.string.thailandLanguage,
            R.string.chinaTraLanguage};

    private final SettingSite site;
    private final LinearLayout root;

    public SettingUtils(Context context, SettingSite site) {
        super(context, site);
        this.site = site;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        TextView title = new TextView(context);
        title.setText(R.string.setting_language);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        int chosen = LanguageNameHelper.getLanguageNameRes(context);
        addLanguage(null, R.string.autoLanguage, chosen);
        for (int i = 0; i < LANGUAGE_KEYS.length; i++) {
            addLanguage(LANGUAGE_KEYS[i], LANGUAGE_NAMES[i], chosen);
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addLanguage(final String key, int name, int chosen) {
        TextView row = new TextView(getContext());
        row.setText(name);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setSelected(name == chosen);
        row.setTextColor(name == chosen ? 0xffffffff : 0xff333333);
        row.setBackgroundColor(name == chosen ? 0xff3d8bff : 0xffffffff);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(getContext(), key);
                applySetting(getSetting(getContext()), getContext().getResources());
                onBack();
            }
        });
        root.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Keeps the language of the key (null: follow the system). */
    private static void choose(Context context, String key) {
        for (String k : LANGUAGE_KEYS) {
            SettingsStorage.remove(context, k);
        }
        if (key != null) {
            SettingsStorage.putString(context, (Object) key, "1");
        }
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
