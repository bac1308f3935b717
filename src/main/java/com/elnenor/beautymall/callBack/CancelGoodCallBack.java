/*
 * Keeps one process-wide holder for a single cancel listener, created lazily with double-checked
 * locking.
 */
package com.elnenor.beautymall.callBack;

public class CancelGoodCallBack {
    private static CancelGoodCallBack cancelGoodCallBack;
    private OnGoodCancelListener onGoodCancelListener;
    private  CancelGoodCallBack(){}
    public static CancelGoodCallBack getInstance(){
        if (cancelGoodCallBack==null){
            synchronized (CancelGoodCallBack.class){
                if (cancelGoodCallBack==null){
                    cancelGoodCallBack=new CancelGoodCallBack();
                }
            }
        }
        return cancelGoodCallBack;
    }

    public OnGoodCancelListener getOnGoodCancelListener() {
        return onGoodCancelListener;
    }

    /**
     * Replaces any earlier listener; until one is set the getter returns null, so callers must
     * check before calling cancel.
     */
    public void setOnGoodCancelListener(OnGoodCancelListener onGoodCancelListener) {
        this.onGoodCancelListener = onGoodCancelListener;
    }
    public interface OnGoodCancelListener{
        void cancel();

    }

}
