/*
 * Creates URL and list players and applies a device blacklist to the native layer when the class
 * loads. The static block fills blackModels and runs HW_Decode_H264 against each entry, which may
 * call NativePlayerBase.setBlackType. Because that happens during class initialization, it runs
 * before any create method returns a player. The create methods construct SaasPlayer or
 * SaasListPlayer, and the short overloads pass a null traceId.
 */
package com.bridarel.player;

import android.content.Context;
import android.os.Build;

import com.aliyun.player.nativeclass.NativePlayerBase;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.util.ArrayList;
import java.util.List;

public class BridaRelPlayerFactory {

    /**
     * Declared before the static block so it already exists when that block adds to it and reads
     * it, since static initializers run in textual order.
     */
    private static List<BlackModel> blackModels = new ArrayList<>();
    static {
        initBlackModels();
        // Runs once per class load, so the blacklist is applied before the first player is
        // created.
        applyBlackTypes(BlackType.HW_Decode_H264,blackModels);
    }

    private static void initBlackModels() {
        BlackModel model = new BlackModel();
        model.model = "Lenovo K320t";
        blackModels.add(model);
    }


    public static enum BlackType {
        HW_Decode_H264
    }
    public static class BlackModel {
        public String model;
    }


    /**
     * 应用一个model示例
     * 初始化调用
     */
    public static void applyBlackType(BlackType blackType,BlackModel blackModel){
        // A null model or a null type returns without any effect.
        if(blackModel==null) return;
        if(blackType==null) return;
        int sdk = android.os.Build.VERSION.SDK_INT;
        String deviceModel = DeviceInfoMonitor.getModel();
        switch (blackType){
            case HW_Decode_H264:
                // Below API 18 the type is set whatever the model; from API 18 on, it is set only
                // when the device model equals blackModel.model exactly, case included. For
                // example, on API 17 each list entry triggers a call, while on API 21 only a
                // matching entry does.
                if(sdk<18){
                    //针对所有设备生效
                    NativePlayerBase.setBlackType(blackType.ordinal());
                }else {
                    //针对某个设备型号
                    if(deviceModel.equals(blackModel.model)){
                        // The enum ordinal is what gets sent, so reordering BlackType or inserting
                        // constants before HW_Decode_H264 changes the value passed.
                        NativePlayerBase.setBlackType(blackType.ordinal());
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * 一次应用多个黑名单
     */
    public static void applyBlackTypes(BlackType blackType,List<BlackModel> models){
        // Models are applied in list order; a null list is ignored and an empty one does nothing.
        if(models==null) return;
        for (BlackModel e:models){
            applyBlackType(blackType,e);
        }
    }
















    /**
     * 创建列表播放器
     */
    public static ListPlayer createListPlayer(Context context) {
        // Delegates with a null traceId.
        return createListPlayer(context, null);
    }

    /**
     * 创建列表播放器，带上traceId
     */
    public static ListPlayer createListPlayer(Context context, String traceId) {
        return new SaasListPlayer(context, traceId);
    }

    /**
     * 创建url播放器
     */
    public static UrlPlayer createUrlPlayer(Context context) {
        return createUrlPlayer(context, null);
    }

    /**
     * 创建url播放器，带上traceId
     */
    public static UrlPlayer createUrlPlayer(Context context, String traceId) {
        return new SaasPlayer(context, traceId);
    }
}
