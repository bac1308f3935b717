/*
 * Works out what a material costs the current user and uses that price to strip priced materials
 * from grouped lists.
 */
package app.payment.filter;

import android.content.Context;

import app.payment.ThemePrice;
import app.vip.VipManager;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;

public class MaterialPriceFilter {
    // 素材的实际拾取价格
    public static float getMaterialPrice(Context context, ThemeRes material) {
        boolean vip = VipManager.getInstance(context).isMember();

        float price = ThemePrice.getPrice(context, material);
        float vipPrice = ThemePrice.getVipPrice(context, material);

        float req;
        if (vip) {
            req = vipPrice > 0 ? vipPrice : 0;
        } else {
            req = price;
        }

        return req;
    }

    /**
     * 只保留价格为 0 的素材，并去掉空分组
     * @return 非 null 的列表
     */
    public static ArrayList<TypedList<ThemeItem>> filterFreeMaterials(Context context, ArrayList<TypedList<ThemeItem>> sources) {

        ArrayList<TypedList<ThemeItem>> result = new ArrayList<>();

        for (TypedList<ThemeItem> theme : sources) {

            // Removal happens on a copy, so the loop over theme.items is not modified while
            // iterating.
            ArrayList<ThemeItem> newList = new ArrayList<>(theme.items);

            for (ThemeItem material : theme.items) {
                // 对单个商品进行过滤
                if (getMaterialPrice(context, material.res) != 0) {
                    newList.remove(material);
                }
            }

            // 确保分组不为空才添加
            if (newList.size() > 0) {
                // Kept groups are changed in place, so the caller's groups lose their priced items
                // too. Groups left empty are dropped from the result.
                theme.items = newList;
                result.add(theme);
            }
        }

        return result;
    }

}
