/*
 * Holds the payment result listeners in one process-wide instance. getInstance creates that
 * instance on first call, and the setters store a NetPayListener and a WeChatPayListener in public
 * fields where any code can read them. Each setter replaces whatever listener was stored before.
 */
package com.elnenor.beautypaylibrary.callback;

public class BeautyPayCallBack {
    public NetPayListener mNetPayListener;
    public WeChatPayListener mWeChatPayListener;
    private static BeautyPayCallBack sInstance;

    private BeautyPayCallBack() {
    }

    /**
     * Double-checked creation: the class lock is taken only while sInstance is still null.
     */
    public static BeautyPayCallBack getInstance() {
        if (sInstance == null) {
            synchronized (BeautyPayCallBack.class) {
                if (sInstance == null) {
                    sInstance = new BeautyPayCallBack();
                }
            }
        }
        return sInstance;
    }

    /**
     * 支付宝支付成功和失败 回调接口
     *
     * @param netPayListener
     */
    public void setNetPayListener(NetPayListener netPayListener) {
        // Replaces any earlier listener; passing null clears it.
        this.mNetPayListener = netPayListener;
    }

    public void setWeChatPayListener(WeChatPayListener mWeChatPayListener) {
        this.mWeChatPayListener = mWeChatPayListener;
    }
        /**
         *  微信 接口 回调
         */

    public interface WeChatPayListener {
        void wechatPaySuccess();

        void wechatPayFail();

        void wechatPayCancle();
    }




    /**
     * 支付宝接口 回调
     */

    public interface NetPayListener {
        void netPaySuccess();
        void netPayfail();
        void netPayCancel();
    }

}
