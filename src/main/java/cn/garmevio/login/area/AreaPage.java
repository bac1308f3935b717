package cn.garmevio.login.area;

import android.content.Context;

import java.util.HashMap;

import app.data.StringPair;
import app.userinfo.site.AreaSite;
import cn.garmevio.framework.KeyHandlingPage;

/**
 * Picks a country's dialling code (the list of ChooseCountryAreaCodePage). The pick goes back as
 * "key_info", a StringPair of the code and the country's name.
 */
public class AreaPage extends KeyHandlingPage {
    private final AreaSite site;

    public AreaPage(Context context, AreaSite site) {
        super(context, site);
        this.site = site;
        addView(ChooseCountryAreaCodePage.buildView(context, new ChooseCountryAreaCodePage.OnAreaPicked() {
            @Override
            public void onPicked(AreaInfo area) {
                StringPair pair = new StringPair();
                pair.first = area.getDialCode();
                pair.second = area.getEnglishName();
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_info", pair);
                AreaPage.this.site.openWithParams(getContext(), params);
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        site.openAreaPage(getContext());
    }
}
