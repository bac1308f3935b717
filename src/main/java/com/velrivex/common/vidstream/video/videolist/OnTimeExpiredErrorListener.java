package com.velrivex.common.vidstream.video.videolist;

/**
 * 鉴权过期错误回调
 */
public interface OnTimeExpiredErrorListener {
    /**
     * 错误处理
     */
    void onTimeExpiredError();
}
