/*
 * Turns a ColorTableType id into a new ColorTable instance, or null for an id with no case. Each
 * call allocates a fresh object through a no-arg constructor, so callers get no shared state
 * between calls. The result is meant for ColorFilterGroup.setColorTable, which treats null as "no
 * grading" and returns frames untouched.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import com.elnenor.videotemplatelibs.gles.filter.color.lut.BakeryLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.MuLiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.BingZhenLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.NianDaiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.NongChouLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.BuffetLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.QingChengLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.ChenWenLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.QingFaLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.ChunCuiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.QingShuangLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.CoffeeLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.ReLangLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.DanXiangLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.RouRenLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.DanYanLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.ShiShangLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.DessertLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.DiDiaoLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.ShuaiQiHuiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.FreshLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.SodaLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.GangYingLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.TuiMiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.GaoDiaoLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WangJiaoLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.GaoDuiBiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WeiRanLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.GaoJiHuiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WeiYiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.GuangZeLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WenDuLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.HouZhongLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WenWanLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.JiShiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.WenYiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.JiZhiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.XianMingLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.JianYueBaiLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.XuanMuLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.JiaoDianLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.YouYaTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.JingZhiTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.YueMuTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.KuBaiTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.LanDiaoTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.LiangFengTable;
import com.elnenor.videotemplatelibs.gles.filter.color.lut.MiWuTable;

/**
 * <pre>
 *     desc   : 美颜Table表工厂
 * </pre>
 */
public class ColorTableFactory {

    /**
     * Every ColorTableType id from 0x02 to 0x32 has a case. foodie (0x01) and any other value fall
     * through to null.
     */
    public static ColorTable create(int filterId) {
        // The case labels compile because members of an annotation type are implicitly public
        // static final int constants. Two equal ids would be rejected as duplicate labels.
        switch (filterId) {
            // Classes ending in Table and classes ending in LutFilter are both returned through
            // the ColorTable type, so every class listed here must extend it.
            case ColorTableType.ku_bai:
                return new KuBaiTable();
            case ColorTableType.qing_shuang:
                return new QingShuangLutFilter();
            case ColorTableType.xian_ming:
                return new XianMingLutFilter();
            case ColorTableType.shuai_qi_hui:
                return new ShuaiQiHuiLutFilter();
            case ColorTableType.chun_cui:
                return new ChunCuiLutFilter();
            case ColorTableType.xuan_mu:
                return new XuanMuLutFilter();
            case ColorTableType.wen_wan:
                return new WenWanLutFilter();
            // Another Table-suffixed class, handled the same way as the LutFilter ones.
            case ColorTableType.yue_mu:
                return new YueMuTable();
            case ColorTableType.wei_yi:
                return new WeiYiLutFilter();
            case ColorTableType.qing_cheng:
                return new QingChengLutFilter();
            case ColorTableType.dan_xiang:
                return new DanXiangLutFilter();
            case ColorTableType.jiao_dian:
                return new JiaoDianLutFilter();
            case ColorTableType.dessert:
                return new DessertLutFilter();
            case ColorTableType.soda:
                return new SodaLutFilter();
            case ColorTableType.fresh:
                return new FreshLutFilter();
            case ColorTableType.bakery:
                return new BakeryLutFilter();
            case ColorTableType.buffet:
                return new BuffetLutFilter();
            case ColorTableType.coffee:
                return new CoffeeLutFilter();
            // gao_dui_bi and the following an_jiao case both construct GaoDuiBiLutFilter. Both ids
            // therefore yield tables of the same class, with whatever getTableId that class
            // reports.
            case ColorTableType.gao_dui_bi:
                return new GaoDuiBiLutFilter();
            // Because ColorFilterGroup skips a table whose getTableId equals the current one,
            // switching between these two ids may not reload anything if that class reports a
            // fixed id.
            case ColorTableType.an_jiao:
                return new GaoDuiBiLutFilter();
            case ColorTableType.ji_shi:
                return new JiShiLutFilter();
            case ColorTableType.di_diao:
                return new DiDiaoLutFilter();
            // lan_diao, liang_feng, you_ya, jing_zhi and mi_wu map to Table-suffixed classes. The
            // rest map to LutFilter-suffixed ones.
            case ColorTableType.lan_diao:
                return new LanDiaoTable();
            case ColorTableType.gao_diao:
                return new GaoDiaoLutFilter();
            case ColorTableType.wei_ran:
                return new WeiRanLutFilter();
            case ColorTableType.bing_zhen:
                return new BingZhenLutFilter();
            case ColorTableType.liang_feng:
                return new LiangFengTable();
            case ColorTableType.re_lang:
                return new ReLangLutFilter();
            case ColorTableType.wen_du:
                return new WenDuLutFilter();
            case ColorTableType.gang_ying:
                return new GangYingLutFilter();
            case ColorTableType.rou_ren:
                return new RouRenLutFilter();
            case ColorTableType.hou_zhong:
                return new HouZhongLutFilter();
            case ColorTableType.nong_chou:
                return new NongChouLutFilter();
            case ColorTableType.mu_li:
                return new MuLiLutFilter();
            case ColorTableType.ji_zhi:
                return new JiZhiLutFilter();
            case ColorTableType.guang_ze:
                return new GuangZeLutFilter();
            // As with every case, a new instance is created even if the same id was requested
            // before. ColorFilterGroup deduplicates by getTableId, not by instance.
            case ColorTableType.you_ya:
                return new YouYaTable();
            case ColorTableType.jing_zhi:
                return new JingZhiTable();
            case ColorTableType.shi_shang:
                return new ShiShangLutFilter();
            case ColorTableType.wen_yi:
                return new WenYiLutFilter();
            case ColorTableType.chen_wen:
                return new ChenWenLutFilter();
            case ColorTableType.mi_wu:
                return new MiWuTable();
            case ColorTableType.wang_jiao:
                return new WangJiaoLutFilter();
            case ColorTableType.nian_dai:
                return new NianDaiLutFilter();
            case ColorTableType.tui_mi:
                return new TuiMiLutFilter();
            case ColorTableType.gao_ji_hui:
                return new GaoJiHuiLutFilter();
            case ColorTableType.dan_yan:
                return new DanYanLutFilter();
            case ColorTableType.qing_fa:
                return new QingFaLutFilter();
            case ColorTableType.jian_yue_bai:
                return new JianYueBaiLutFilter();
            // Unknown ids return null instead of throwing, so a caller passing the result straight
            // to setColorTable disables grading rather than failing.
            default:
                return null;
        }
    }
}
