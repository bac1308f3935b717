/*
 * Process-wide relay that carries login and function results from code outside the community to
 * the one registered listener, which CommunityActivity sets and clears. Results that arrive while
 * no listener is set are dropped, not queued.
 */
package com.garnefen.circle;

import org.json.JSONObject;

/**
 * 单例模式类，用作应用内部登录的结果回调
 */
public class CommunityActivityResultTask {
    private static CommunityActivityResultTask instance;

    /**
     * Created lazily with a double-checked lock, so only the first callers contend for the class
     * monitor.
     */
    public static CommunityActivityResultTask getInstance() {
        if(instance == null) {
            synchronized (CommunityActivityResultTask.class) {
                if(instance == null) {
                    instance = new CommunityActivityResultTask();
                }
            }
        }

        return instance;
    }

    private CommunityActivityResultTask() {
    }

    /**
     * Holds at most one listener; setResultListener overwrites the previous one without notice.
     */
    private OnActivityResultListener resultListener;    // 保存Listener回调

    // 供圈子之外的类执行用户登录的结果传递回圈子处理
    public void onLoginResult(JSONObject data) {
        if(resultListener != null) {
            resultListener.onLogin(data);
        }
    }

    public void openFunctionResult(int code, String[] datas, String extra) {
        if(resultListener != null) {
            resultListener.onFunctionResult(code, datas, extra);
        }
    }

    public void setResultListener(OnActivityResultListener listener) {
        this.resultListener = listener;
    }

    public void clearResultListener() {
        this.resultListener = null;
    }

    /**
     * 对应的回调接口，Listener
     */
    public interface OnActivityResultListener {
        void onLogin(JSONObject data);

        void onFunctionResult(int code, String[] datas, String extra);
    }
}
