/*
 * Annotation type holding the integer ids of the colour filters: -1 means no filter and 1 to 50
 * are the others. FilterDataRepository lists these ids and names them by id.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

public @interface ColorTableType {
    /**
     * This is the only negative id, and 0 is not assigned. Because of that, each id from 1 to 50
     * lines up with the same index in FilterDataRepository's parallel arrays.
     */
    int no = -1;
    int foodie = 1;
    int ku_bai = 2;
    int qing_shuang = 3;
    int xian_ming = 4;
    int shuai_qi_hui = 5;
    int chun_cui = 6;
    int xuan_mu = 7;
    int wen_wan = 8;
    int yue_mu = 9;
    int wei_yi = 10;
    int qing_cheng = 11;
    int dan_xiang = 12;
    int jiao_dian = 13;
    int dessert = 14;
    int soda = 15;
    int fresh = 16;
    int bakery = 17;
    int buffet = 18;
    int coffee = 19;
    int gao_dui_bi = 20;
    int an_jiao = 21;
    int ji_shi = 22;
    int di_diao = 23;
    int lan_diao = 24;
    int gao_diao = 25;
    int wei_ran = 26;
    int bing_zhen = 27;
    int liang_feng = 28;
    int re_lang = 29;
    int wen_du = 30;
    int gang_ying = 31;
    int rou_ren = 32;
    int hou_zhong = 33;
    int nong_chou = 34;
    int mu_li = 35;
    int ji_zhi = 36;
    int guang_ze = 37;
    int you_ya = 38;
    int jing_zhi = 39;
    int shi_shang = 40;
    int wen_yi = 41;
    int chen_wen = 42;
    int mi_wu = 43;
    int wang_jiao = 44;
    int nian_dai = 45;
    int tui_mi = 46;
    int gao_ji_hui = 47;
    int dan_yan = 48;
    int qing_fa = 49;
    int jian_yue_bai = 50;
}
