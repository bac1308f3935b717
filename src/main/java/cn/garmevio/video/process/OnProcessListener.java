package cn.garmevio.video.process;

/**
 * MultiSplitVideoTask delivers these callbacks on the main thread.
 */
public interface OnProcessListener{

    /**
     * 开始执行任务
     */
    void onStart();

    /**
     * 执行任务结束
     */
    void onFinish();

    /**
     * 执行任务出错
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);
}
