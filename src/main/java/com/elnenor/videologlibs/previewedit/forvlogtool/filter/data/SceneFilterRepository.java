/*
 * Lists the scene effects as an array of GPU effect types and a parallel array of display names,
 * paired by index. getAllEffects builds a fresh list of name and type items from the two arrays on
 * each call. getEffectName turns a numeric effect id into a display name through a fixed table of
 * ids to name indices. It is the only reader of the names that have no effect type.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.data;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;

import java.util.ArrayList;

public class SceneFilterRepository {
    /**
     * Holds 43 effect types. Entry i is shown with filterNames[i], so adding or moving a type
     * needs the same change in filterNames.
     */
    private static GPUEffectFilterType[] filterTypes = {
            //无
            GPUEffectFilterType.NONE,
            //抖动
            GPUEffectFilterType.DOU_YIN_SHAKE,
            //VHS晃动滤镜
            GPUEffectFilterType.SHADOWING,
            //线性故障
            GPUEffectFilterType.LINEARGLITCH,
            //抖音70s
            GPUEffectFilterType.DOU_YIN_70S,
            //扭曲电视
            GPUEffectFilterType.DISTORTEDTV,
            //抖动毛刺
            GPUEffectFilterType.GLITCHBURR,
            //录像带VHS
            GPUEffectFilterType.VHS_V3,
            //毛刺特效
            GPUEffectFilterType.DOU_YIN_BURR,
            //x-signal
            GPUEffectFilterType.DOU_YIN_X_SIGNAL,
            //青白滤镜
            GPUEffectFilterType.BLUSHING,
            //老旧电视
            GPUEffectFilterType.SCANVIBRATE2,
            //电视故障
            GPUEffectFilterType.TVGLITCH,
            //燥线
            GPUEffectFilterType.MICRO_NOISE,
            //闪烁滤镜
            GPUEffectFilterType.DAZZLING,
            //r反色闪烁
            GPUEffectFilterType.COLOR_R_BEAT,
            //rgb反色闪烁
            GPUEffectFilterType.COLOR_RGB_BEAT,
            //九重镜像
            GPUEffectFilterType.MIRROR9,
            //X双重镜像
            GPUEffectFilterType.MIRROR2,
            //Y双重镜像
            GPUEffectFilterType.MIRROR2_Y,
            //四重镜像
            GPUEffectFilterType.MIRROR4,
            //缩放特效
            GPUEffectFilterType.DOU_YIN_ZOOM,
            //心跳滤镜
            GPUEffectFilterType.HEARTBEAT,
            //灵魂出窍滤镜
            GPUEffectFilterType.SOULSTUFF,
            //多重影像
            GPUEffectFilterType.MULTIPLE_SCREEN,
            //多重影像3
            GPUEffectFilterType.MULTIPLE_SCREEN_3,
            //多重影像4
            GPUEffectFilterType.MULTIPLE_SCREEN_4,
            //49格
            GPUEffectFilterType.MICRO_4_9_GRID,
            //抖音迷离
            GPUEffectFilterType.DOU_YIN_BLURRED,
            //幻觉
            GPUEffectFilterType.DOU_YIN_ILLUSION,
            //高斯模糊
            GPUEffectFilterType.GAUSSIAN_BLUR,
            //高斯模糊1
            GPUEffectFilterType.SCALE_BG_BLUR,
            //钱币滤镜
            GPUEffectFilterType.MONEY,
            //开场
            GPUEffectFilterType.OPEN_SCENE,
            //照明滤镜
            GPUEffectFilterType.LIGHTING,
            //画中画
            GPUEffectFilterType.PIP,
            //倾斜镜像
            GPUEffectFilterType.MIRROR_TILT,
            //心动
            GPUEffectFilterType.HEARTBEAT_V2,
            //70s 简化
            GPUEffectFilterType.DOU_YIN_70S_V3,
            //X错位横栏
            GPUEffectFilterType.DISLOCATION_X,
            //Y错位横栏
            GPUEffectFilterType.DISLOCATION_Y,
            //右侧分屏
            GPUEffectFilterType.MULTIPLE_RIGHT,
            //纵向分屏
            GPUEffectFilterType.MULTIPLE_TOP
    };

    /**
     * Holds 49 names. The first 43 match filterTypes by index. The last six are reached only
     * through getEffectName for ids 1123 to 1128, since getAllEffects stops at filterTypes.length.
     */
    private static String[] filterNames = {"无", "抖动", "VHS晃动滤镜", "线性故障", "抖音70s", "扭曲电视", "抖动毛刺", "录像带VHS", "毛刺特效", "x-signal", "青白滤镜", "老旧电视", "电视故障", "燥线", "闪烁滤镜"
            , "r反色闪烁", "rgb反色闪烁", "九重镜像", "X双重镜像", "Y双重镜像", "四重镜像", "缩放特效", "心跳滤镜", "灵魂出窍滤镜", "多重影像", "多重影像3", "多重影像4", "49格"
            , "抖音迷离", "幻觉", "高斯模糊", "高斯模糊1", "钱币滤镜", "开场", "照明滤镜", "PIP", "倾斜镜像", "心动", "70s 简化效果", "X错位横栏", "Y错位横栏", "右侧分屏", "纵向分屏",
            "OLYMPUS", "KODAK", "KODAK_V2", "ROLLEI", "CONTAX", "CANON"};

    /**
     * One row of the list from getAllEffects: a display name and the effect type it is paired
     * with.
     */
    public static class SceneFilterItem {
        public String name;
        public GPUEffectFilterType filterType;
    }

    /**
     * Maps ids in bands. 0 gives index 0; 1001 to 1035 give id minus 1000 (indices 1 to 35); 1105
     * to 1111 give id minus 1069 (36 to 42); 1123 to 1128 give id minus 1080 (43 to 48). Example:
     * 1107 returns filterNames[38]. Id 1092 and every id outside the bands return fixed strings,
     * so the result is never null.
     */
    public static String getEffectName(int effectId) {
        switch (effectId) {
            case 0:
                return filterNames[0];
            case 1001:
                return filterNames[1];
            case 1002:
                return filterNames[2];
            case 1003:
                return filterNames[3];
            case 1004:
                return filterNames[4];
            case 1005:
                return filterNames[5];
            case 1006:
                return filterNames[6];
            case 1007:
                return filterNames[7];
            case 1008:
                return filterNames[8];
            case 1009:
                return filterNames[9];
            case 1010:
                return filterNames[10];
            case 1011:
                return filterNames[11];
            case 1012:
                return filterNames[12];
            case 1013:
                return filterNames[13];
            case 1014:
                return filterNames[14];
            case 1015:
                return filterNames[15];
            case 1016:
                return filterNames[16];
            case 1017:
                return filterNames[17];
            case 1018:
                return filterNames[18];
            case 1019:
                return filterNames[19];
            case 1020:
                return filterNames[20];
            case 1021:
                return filterNames[21];
            case 1022:
                return filterNames[22];
            case 1023:
                return filterNames[23];
            case 1024:
                return filterNames[24];
            case 1025:
                return filterNames[25];
            case 1026:
                return filterNames[26];
            case 1027:
                return filterNames[27];
            case 1028:
                return filterNames[28];
            case 1029:
                return filterNames[29];
            case 1030:
                return filterNames[30];
            case 1031:
                return filterNames[31];
            case 1032:
                return filterNames[32];
            case 1033:
                return filterNames[33];
            case 1034:
                return filterNames[34];
            case 1035:
                return filterNames[35];
            // The band jumps here: index 36 follows index 35, although the id skips from 1035 to
            // 1105.
            case 1105:
                return filterNames[36];
            case 1106:
                return filterNames[37];
            case 1107:
                return filterNames[38];
            case 1108:
                return filterNames[39];
            case 1109:
                return filterNames[40];
            case 1110:
                return filterNames[41];
            case 1111:
                return filterNames[42];
            // A second jump, from 1111 to 1123. These six ids select the names that have no entry
            // in filterTypes.
            case 1123:
                return filterNames[43];
            case 1124:
                return filterNames[44];
            case 1125:
                return filterNames[45];
            case 1126:
                return filterNames[46];
            case 1127:
                return filterNames[47];
            case 1128:
                return filterNames[48];
            // A separate id with its own fixed label, which is not taken from filterNames.
            case 1092:
                return "图片无(自动赋值)";
            // Ids outside every band, such as 1036 or 1112, land here and get a fixed fallback
            // text rather than an exception.
            default:
                return "请找技术";
        }
    }

    /**
     * Unlike FilterDataRepository.getAllColors, this builds a new list on every call, so a caller
     * may change its copy freely. The list holds one item per filterTypes entry, 43 in all.
     */
    public static ArrayList<SceneFilterItem> getAllEffects() {
        ArrayList<SceneFilterItem> filters = new ArrayList<>();
        for (int i = 0; i < filterTypes.length; i++) {
            SceneFilterItem item = new SceneFilterItem();
            // Relies on filterNames being at least as long as filterTypes; a shorter names array
            // would throw ArrayIndexOutOfBoundsException here.
            item.name = filterNames[i];
            item.filterType = filterTypes[i];
            filters.add(item);
        }
        return filters;
    }
}
