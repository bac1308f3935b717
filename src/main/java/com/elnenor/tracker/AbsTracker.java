/*
 * Defines the contract every face tracker follows, plus shared helpers. Subclasses supply licence
 * values, engine init and release, and detection over a Bitmap or a TrackData frame. This class
 * judges validity from those values and turns detection arrays into capped lists. The flags
 * mInitSuccess, mSdkIsValid and mThreadIsFinish are written by subclass init code and read before
 * detection. The trackFaces2 and trackFacesForVideo2 wrappers call the abstract array methods and
 * pass the result to arrayToList.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import cn.garmevio.image.PocoFace;

import java.util.ArrayList;

public abstract class AbsTracker {

    /**
     * Static, so one lock is shared by every instance of every subclass; MRTracker's init thread
     * and release both synchronize on it.
     */
    protected static final Object THREAD_LOCK = new Object();

    /**
     * 当前设备的sdk有效期
     */
    public abstract long getSdkDeadLine();

    /**
     * 接入jar包的授权码
     */
    public abstract String getActivationKey();

    /**
     * 获取当前的tracker类型
     */
    public abstract int getTrackerType();

    /**
     * 追踪器最小适配的系统版本
     */
    public int getMinSdkVersion() {
        // A value of 1 lets the API-level test in checkSdkIsValid pass on any device unless a
        // subclass raises it.
        return 1;
    }

    protected Context mContext;
    protected boolean mInitSuccess;
    protected boolean mSdkIsValid;
    protected boolean mThreadIsFinish;
    /**
     * Face limit handed to the engine at init; kept so initTrackerAgain can repeat the last init
     * with the same value.
     */
    protected int mMaxFaceNum = 1;

    /**
     * 初始化引擎
     */
    public abstract void initTracker(Context context, int maxFaceNum);

    public void initTrackerAgain() {
        // Reuses the context and face count saved by the previous initTracker call; before any
        // init, mContext is still null.
        initTracker(mContext, mMaxFaceNum);
    }

    /**
     * 释放引擎
     */
    public abstract void release();

    /**
     * 重置追踪器
     */
    public abstract void reset(int videoWidth, int videoHeight);

    /**
     * 检验当前的sdk是否有效
     *
     * @param curTime sdk当前时间
     */
    public boolean checkSdkIsValid(long curTime) {
        //到期时间为-1认为不限期；否则当前时间小于到期时间,有效
        boolean hasValidDeadLine = getSdkDeadLine() == -1L || getSdkDeadLine() > 0 && curTime < getSdkDeadLine();
        // && binds tighter than ||, so the deadline passes when it is -1, or when it is positive
        // and curTime is still before it; a deadline of 0 always fails. The key only has to be
        // non-null, and the device API level must reach getMinSdkVersion.
        return hasValidDeadLine
                && getActivationKey() != null
                && Build.VERSION.SDK_INT >= getMinSdkVersion();
    }

    /**
     * 打印tracker所花费的时间
     * @param name tracker名字
     * @param stime 开始的时间源
     */
    public void printTime(String name, long stime) {
        if (name == null) {
            name = "tracker";
        }
        System.out.println(name + ":" + (System.currentTimeMillis() - stime));
    }

    /**
     * 将数组转入ArrayList
     */
    protected ArrayList<PocoFace> arrayToList(PocoFace[] objs, int faceNum) {
        ArrayList<PocoFace> facesList = null;
        if (objs != null) {
            int totalNum = objs.length;
            // -1 means no cap; otherwise the smaller of array length and faceNum is used. For
            // example, 3 faces with faceNum 2 keep 2, and a faceNum of 0 or any negative other
            // than -1 gives realNum <= 0 and a null result.
            int realNum = faceNum != -1 ? Math.min(totalNum, faceNum) : totalNum;
            //如果数组有元素,且非null
            if (realNum > 0) {
                facesList = new ArrayList<>();
            }
            if (facesList != null) {
                for (int i = 0; i < realNum; i++) {
                    // Null slots are skipped, so the list can be shorter than realNum, or even
                    // empty.
                    if (objs[i] != null) {
                        facesList.add(objs[i]);
                    }
                }
            }
        }
        // Null for a null array or a non-positive cap, not an empty list.
        return facesList;
    }

    /**
     * 追踪照片中的人脸，支持超清图片人脸检测
     * @param angle 人脸要转至的角度,0为正脸, 1,2,3逆时针依次旋转90度
     * @param hd    是否开启高清人脸检测
     *
     * <p>
     * 注意:调用该方法一定要在异步线程中
     */
    public abstract PocoFace[] trackFaces(Bitmap image, int angle, boolean hd);

    public abstract PocoFace[] trackFaces(TrackData trackData);

    public abstract PocoFace[] trackFacesForVideo(TrackData trackData);

    public abstract boolean trackFacesForSocial(Bitmap image);

    public ArrayList<PocoFace> trackFacesForVideo2(TrackData trackData) {
        // A null trackData gives -1, meaning the array from the subclass is not capped.
        int resultLength = trackData != null ? trackData.faceNum : -1;
        return arrayToList(trackFacesForVideo(trackData), resultLength);
    }

    public ArrayList<PocoFace> trackFaces2(TrackData trackData) {
        int resultLength = trackData != null ? trackData.faceNum : -1;
        return arrayToList(trackFaces(trackData), resultLength);
    }

}
