package com.velrivex.common.upload

/**
 * desc   :多图上传任务
 */
data class MultiUploadData @JvmOverloads constructor(
    @JvmField val files: ArrayList<UploadInfo>, // 需要上传的图片文件数组
    @JvmField var totalSize: Long=0,//这次上传的所有图片文件总size
    @JvmField var canceled: Boolean = false,//是否经过cancel
    @JvmField var taskCanceled: Boolean = false,//是否经过task cancel
)
