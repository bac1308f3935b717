/*
 * Annotation type used only as a holder of int constants that identify color tables. Its members
 * are implicitly public static final, so ColorTableFactory can use them as switch case labels. The
 * ids run contiguously from 0x01 to 0x32, 50 in all.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

/**
 * <pre>
 *     desc   : 美颜表Id列表
 * </pre>
 */
public @interface ColorTableType {

    /**
     * The only id without a factory case; ColorTableFactory.create returns null for it.
     */
    int foodie = 0x01;
    int ku_bai = 0x02;
    int qing_shuang = 0x03;
    int xian_ming = 0x04;
    int shuai_qi_hui = 0x05;
    int chun_cui = 0x06;
    int xuan_mu = 0x07;
    int wen_wan = 0x08;
    int yue_mu = 0x09;
    int wei_yi = 0x0A;
    int qing_cheng = 0x0B;
    int dan_xiang = 0x0C;
    int jiao_dian = 0x0D;
    int dessert = 0x0E;
    int soda = 0x0F;
    int fresh = 0x10;
    int bakery = 0x11;
    int buffet = 0x12;
    int coffee = 0x13;
    int gao_dui_bi = 0x14;
    int an_jiao = 0x15;
    int ji_shi = 0x16;
    int di_diao = 0x17;
    int lan_diao = 0x18;
    int gao_diao = 0x19;
    int wei_ran = 0x1A;
    int bing_zhen = 0x1B;
    int liang_feng = 0x1C;
    int re_lang = 0x1D;
    int wen_du = 0x1E;
    int gang_ying = 0x1F;
    int rou_ren = 0x20;
    int hou_zhong = 0x21;
    int nong_chou = 0x22;
    int mu_li = 0x23;
    int ji_zhi = 0x24;
    int guang_ze = 0x25;
    int you_ya = 0x26;
    int jing_zhi = 0x27;
    int shi_shang = 0x28;
    int wen_yi = 0x29;
    int chen_wen = 0x2A;
    int mi_wu = 0x2B;
    int wang_jiao = 0x2C;
    int nian_dai = 0x2D;
    int tui_mi = 0x2E;
    int gao_ji_hui = 0x2F;
    int dan_yan = 0x30;
    int qing_fa = 0x31;
    /**
     * Highest id; a new table needs the next unused value and a matching factory case.
     */
    int jian_yue_bai = 0x32;
}
