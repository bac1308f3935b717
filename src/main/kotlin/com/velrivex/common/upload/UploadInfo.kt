/*
 * Holds one image's path, optional portfolio link, type and byte progress, plus an untyped tag for
 * caller data.
 */
package com.velrivex.common.upload

/**
 * desc   :单张图片上传信息
 */
data class UploadInfo(
    @JvmField var imgPath: String, // 图片文件地址

    @JvmField var portfolioUrl: String?,
//    0：模板视频，无portfolioUrl
//    1：默认形象，无portfolioUrl
//    2：自定义形象，有portfolioUrl
    @JvmField var type: Int,

    @JvmField var totalSize: Long,//单个文件size

    @JvmField var currentSize: Long,//单个文件上传的size
) {
    @JvmField
    var tag: Any? = null

    /**
     * Builds a clip-image entry with type 1, no portfolioUrl, and totalSize 1 rather than 0.
     */
    constructor(clipImagePath: String) : this(
        imgPath = clipImagePath,
        portfolioUrl = null,
        totalSize = 1,
        currentSize = 0,
        type = 1,
    )
}
