package cn.garmevio.video.transcode;

/**
 * 转码监听器接口
 */
public interface TranscodeListener {

    /**
     * 转码开始
     */
    void onStart();

    /**
     * 转码进度
     * @param progress 进度百分比（0-100）
     */
    void onProgress(int progress);

    /**
     * 转码完成
     * @param inputPaths 原始路径数组
     * @param outputPaths 转码后的路径数组
     */
    void onComplete(String[] inputPaths, String[] outputPaths);

    /**
     * 转码出错
     */
    void onError();
}
