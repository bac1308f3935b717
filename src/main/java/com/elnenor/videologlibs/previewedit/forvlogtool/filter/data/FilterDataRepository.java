/*
 * Keeps the colour filters as two parallel arrays of ids and display names, where index i of one
 * matches index i of the other. getColorName uses the id directly as an index. That works because
 * each id from 1 to 50 sits at its own index and -1 sits at index 0. getAllColors pairs the two
 * arrays into items once and caches the resulting list for later calls.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

import java.util.ArrayList;

public class FilterDataRepository {
    /**
     * Holds 51 ids in ColorTableType order. The no-filter id -1 must stay first and the rest must
     * stay in ascending order, or getColorName returns the wrong name.
     */
    private static int[] colorIds = {
            ColorTableType.no,
            ColorTableType.foodie,
            ColorTableType.ku_bai,
            ColorTableType.qing_shuang,
            ColorTableType.xian_ming,
            ColorTableType.shuai_qi_hui,
            ColorTableType.chun_cui,
            ColorTableType.xuan_mu,
            ColorTableType.wen_wan,
            ColorTableType.yue_mu,
            ColorTableType.wei_yi,
            ColorTableType.qing_cheng,
            ColorTableType.dan_xiang,
            ColorTableType.jiao_dian,
            ColorTableType.dessert,
            ColorTableType.soda,
            ColorTableType.fresh,
            ColorTableType.bakery,
            ColorTableType.buffet,
            ColorTableType.coffee,
            ColorTableType.gao_dui_bi,
            ColorTableType.an_jiao,
            ColorTableType.ji_shi,
            ColorTableType.di_diao,
            ColorTableType.lan_diao,
            ColorTableType.gao_diao,
            ColorTableType.wei_ran,
            ColorTableType.bing_zhen,
            ColorTableType.liang_feng,
            ColorTableType.re_lang,
            ColorTableType.wen_du,
            ColorTableType.gang_ying,
            ColorTableType.rou_ren,
            ColorTableType.hou_zhong,
            ColorTableType.nong_chou,
            ColorTableType.mu_li,
            ColorTableType.ji_zhi,
            ColorTableType.guang_ze,
            ColorTableType.you_ya,
            ColorTableType.jing_zhi,
            ColorTableType.shi_shang,
            ColorTableType.wen_yi,
            ColorTableType.chen_wen,
            ColorTableType.mi_wu,
            ColorTableType.wang_jiao,
            ColorTableType.nian_dai,
            ColorTableType.tui_mi,
            ColorTableType.gao_ji_hui,
            ColorTableType.dan_yan,
            ColorTableType.qing_fa,
            ColorTableType.jian_yue_bai
    };
    /**
     * Must keep the same length and order as colorIds. getAllColors reads both arrays by the same
     * index and throws ArrayIndexOutOfBoundsException if this one is shorter.
     */
    private static String[] colorNames = {
            "无",
            "foodie",
            "酷白",
            " 清爽",
            "鲜明",
            "帅气灰",
            "纯粹",
            "炫目",
            "温婉",
            "悦目",
            "唯一",
            "倾城",
            "淡香",
            "焦点",
            "DESSERT",
            "SODA",
            "FRESH",
            "BAKERY",
            "BUFFET",
            "COFFEE",
            "高对比",
            "暗角",
            "纪实",
            "低调",
            "蓝调",
            "高调",
            "蔚然",
            "冰镇",
            "凉风",
            "热浪",
            "温度",
            "刚硬",
            "柔韧",
            "厚重",
            "浓稠",
            "木理",
            "极致",
            "光泽",
            "优雅",
            "精致",
            "时尚",
            "文艺",
            "沉稳",
            "迷雾",
            "旺角",
            "年代",
            "颓迷",
            "高级灰",
            "淡盐系",
            "轻法式",
            "简约白"
    };

    public static class FilterDataItem {
        public String name;
        public int id;
    }

    /**
     * Built on the first getAllColors call and then reused.
     */
    private static ArrayList<FilterDataItem> cachedColors;

    /**
     * -1 and any id from 1 to 50 map to a name. 0, other negatives and ids of 51 or more fall back
     * to the no-filter name. Example: 3 passes both 3 > 0 and 3 < 51, so it returns colorNames[3].
     */
    public static String getColorName(@ColorTableType int colorType) {
        if (colorType == -1) {
            return "无";
        } else if (colorType > 0 && colorType < colorNames.length) {
            return colorNames[colorType];
        } else {
            return "无";
        }

    }

    public static ArrayList<FilterDataItem> getAllColors() {
        if (cachedColors == null) {
            cachedColors = new ArrayList<>();
            for (int i = 0; i < colorIds.length; i++) {
                FilterDataItem item = new FilterDataItem();
                item.name = colorNames[i];
                item.id = colorIds[i];
                cachedColors.add(item);
            }
        }
        // Every call after the first returns this same list object, so a change one caller makes
        // to it is seen by all later callers.
        return cachedColors;
    }

}
