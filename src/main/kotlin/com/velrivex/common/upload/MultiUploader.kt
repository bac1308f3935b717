/*
 * Uploads a batch of local files to Tencent COS with temporary credentials fetched from the
 * backend, and reports progress, success or one error to an UploadListener. upload first runs
 * measureFiles to reset sizes and skip the work when every file already has a portfolioUrl. It
 * then calls requestUploadToken for credentials and per-file object names, builds one
 * CosXmlSimpleService, and starts one upload task per file. Task callbacks lock on that service
 * object, share the tasks list and the canceled/taskCanceled flags of MultiUploadData, and
 * recompute totals with sumProgress.
 */
package com.velrivex.common.upload

import android.content.Context

import cn.garmevio.interphoto2.R
import com.velrivex.common.bean.aliyun.AliyunInfo
import com.velrivex.common.network.RequestBuilder2
import com.velrivex.common.network.ApiClient
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONObject

object MultiUploader {

    /**
     * A mutable accumulator filled by sumProgress; equality and hash cover both fields.
     */
    class UploadProgress(var completeSzie: Long, var finishedNum: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is UploadProgress) return false

            if (completeSzie != other.completeSzie) return false
            if (finishedNum != other.finishedNum) return false

            return true
        }

        override fun hashCode(): Int {
            var result = completeSzie.hashCode()
            result = 31 * result + finishedNum
            return result
        }

        override fun toString(): String {
            return "UploadProgress(completeSzie=$completeSzie, finishedNum=$finishedNum)"
        }
    }

    /**
     * Walks every file once, so totals are always recomputed rather than updated. Example: file A
     * has a url and currentSize 500, file B has none and currentSize 200, giving completeSzie 700
     * and finishedNum 1.
     */
    private fun sumProgress(files: ArrayList<UploadInfo>): UploadProgress {
        val progress = UploadProgress(0, 0)
        files.forEach {
            // 已有远程地址的文件视为上传完成
            if (!it.portfolioUrl.isNullOrEmpty()) {
                progress.finishedNum++
            }

            progress.completeSzie += it.currentSize
        }
        return progress
    }

    /**
     * With server base names, the name at index is used, so index must be below
     * file_base_name_arr.size; requestUploadToken rejects arrays shorter than the file count.
     * Otherwise the name is a 14-digit timestamp, a random integer from 0 to 99999 and the
     * extension.
     */
    private fun buildObjectName(sourcePath: String, aliyunInfo: AliyunInfo, index: Int): String {
        val ext = resolveExtension(sourcePath)
        return if (aliyunInfo.file_base_name_arr.isNotEmpty()) {
            "${aliyunInfo.file_base_name_arr[index]}.$ext"
        } else {
            val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val randomStr = String.format("%d", (Math.random() * 100000).toInt())
            "${df.format(Date())}$randomStr$ext"
        }
    }

    /**
     * Returns the body code paired with credentials. Credentials are non-null only when HTTP and
     * body codes are 200, status code is 0, and every secret, token and bucket is non-empty. Both
     * name arrays must also hold at least one entry per file. Only the first file's extension is
     * sent, so list must not be empty.
     */
    private fun requestUploadToken(context: Context, list: java.util.ArrayList<UploadInfo>): Pair<Int, AliyunInfo?> {
        val ext = resolveExtension(list[0].imgPath)
        val org = JSONObject().apply {
            put("file_ext", ext)
        }

        val call = ApiClient.getInstance().getApiService().getAliyunOssToken(
                RequestBuilder2.buildRequestParams(context.applicationContext, org))

        // execute is synchronous, so the calling thread blocks here; any exception becomes the
        // pair 0 to null.
        val response = try {
            call.execute()
        } catch (e: Exception) {
            null
        }

        return if (response != null) {
            val result = if (response.body() == null || response.code() != 200 || response.body()?.code != 200 ||
                    response.body()?.data == null || response.body()?.data?.status == null || response.body()?.data?.status?.code != 0
                    || response.body()?.data?.result == null) {
                false
            } else {
                true
            }

            if (result) {
                val fileCount = list.size
                val data = response.body()?.data?.result
                val isInvalid =  data?.tmp_secret_id.isNullOrEmpty() || data?.tmp_secret_key.isNullOrEmpty() ||
                        data?.session_token.isNullOrEmpty() || data?.bucket_name.isNullOrEmpty() ||
                        data?.file_base_name_arr.isNullOrEmpty() || data?.file_base_name_arr?.size ?: 0 < fileCount
                        || data?.file_base_name_url_arr.isNullOrEmpty() || data?.file_base_name_url_arr?.size ?: 0 < fileCount
                // The body code is kept even when the data is rejected, so upload can still detect
                // 205.
                if (isInvalid) {
                    (response.body()?.code ?: 0) to null
                } else {
                    (response.body()?.code ?: 0) to data
                }
            } else {
                (response.body()?.code ?: 0) to null
            }
        } else {
            0 to null
        }
    }

    /**
     * Runs its cancel at most once per upload: the first callback after the caller sets canceled
     * cancels every task started so far, and taskCanceled stops repeats.
     */
    private fun cancelTasks(multiUploadData: MultiUploadData, list: MutableList<COSXMLUploadTask>) {
        if (multiUploadData.canceled && !multiUploadData.taskCanceled) {
            multiUploadData.taskCanceled = true
            list.forEach { it.cancel() }
        }
    }

    /**
     * Returns true only when every file already has a portfolioUrl; such files count as fully
     * uploaded. A missing file gives length 0.
     */
    private fun measureFiles(multiUploadData: MultiUploadData): Boolean {
        val files = multiUploadData.files
        var result = true
        multiUploadData.totalSize = 0

        files.forEach {
            val file = File(it.imgPath)
            it.totalSize = file.length()
            multiUploadData.totalSize += it.totalSize
            if (it.portfolioUrl.isNullOrEmpty()) {
                it.currentSize = 0
                result = false
            } else {
                it.currentSize = it.totalSize
            }
        }

        return result
    }

    //扩展名统一处理
    fun resolveExtension(filePath: String): String {
        // Takes the text after the last dot, lowercased. Example: "IMG.PNG" gives "png", while
        // ".png" (dot at 0) gives no extension and becomes "jpg".
        val p = filePath.lastIndexOf(".")

        //解析扩展名
        var extension = ""
        if (filePath.isNotEmpty() && p > 0) {
            extension = filePath.substring(p + 1).toLowerCase(Locale.ROOT)
        }

        //扩展名只只支持
        if (extension != "jpg" && extension != "jpeg" && extension != "png" && extension != "gif" && extension != "mp4" && extension != "spx") {
            // Any unsupported or missing extension, such as "a.bmp", falls back to "jpg".
            extension = "jpg"
        }

        return extension
    }

    /**
     * The listener gets exactly one early error or success when returning before tasks start;
     * afterwards results come from task callbacks.
     */
    fun upload(context: Context, multiUploadData: MultiUploadData, multiUploadListener: UploadListener) {
        val files = multiUploadData.files
        val fileCount = files.size
        if (fileCount == 0) {
            multiUploadListener.onError(0, context.getString(R.string.publish_file_empty))
            return
        }

        //计算文件总的大小，已经上传的个数，已经上传的大小
        val isAllUploaded = measureFiles(multiUploadData)
        if (isAllUploaded) {
            //所有上传任务早已经就绪
            multiUploadListener.onSuccess()
            return
        }

        //请求服务器获取上传的token，key和baseUrl
        val (errCode, aliyunInfo) = requestUploadToken(context, files)
        // 205 is checked before the null test, since a 205 reply also yields null credentials.
        if (errCode == 205) {
            multiUploadListener.onError(205, context.getString(R.string.publish_login_invalid))
            return
        }

        if (aliyunInfo == null) {
            multiUploadListener.onError(0, context.getString(R.string.publish_get_token_fail))
            return
        }

        // The credentials and time window come unchanged from the token response.
        val credentialProvider = SessionCredentialProvider().also {
            it.secretId = aliyunInfo.tmp_secret_id
            it.secretKey = aliyunInfo.tmp_secret_key
            it.sessionToken = aliyunInfo.session_token
            it.expiredTime = aliyunInfo.expired_time
            it.startTime = aliyunInfo.start_time
        }

        val configuration = CosXmlServiceConfig.Builder()
            .setRegion(aliyunInfo.region_name)
            .isHttps(true)
            .setConnectionTimeout(60_000) // 设置连接超时时间，单位毫秒
            .setSocketTimeout(60_000) // 设置socket超时时间，单位毫秒
            .builder()
        val cosXmlService = CosXmlSimpleService(context, configuration, credentialProvider)

        val tasks = mutableListOf<COSXMLUploadTask>()

        // Clears flags left by a previous run so an old cancellation does not stop this one; the
        // caller sets canceled to abort.
        multiUploadData.canceled = false
        multiUploadData.taskCanceled = false
        files.forEachIndexed { index, uploadInfo ->
            if (!multiUploadData.canceled) {
                val ext = resolveExtension(uploadInfo.imgPath)
                val objectName = buildObjectName(uploadInfo.imgPath, aliyunInfo, index)
                val listener = object: CosUploadListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                        // All callbacks and the task list update share this one monitor, so flag
                        // checks and totals stay consistent across concurrent tasks.
                        synchronized(cosXmlService){
                            cancelTasks(multiUploadData, tasks)

                            // Setting portfolioUrl marks this file finished for sumProgress and
                            // for a later upload call.
                            uploadInfo.portfolioUrl = aliyunInfo.file_base_name_url_arr[index] + "." + ext
                            val progress = sumProgress(files)
                            // Under the lock, only the last completing file sees finishedNum == fileCount,
                            // so onSuccess fires once.
                            if (progress.finishedNum == fileCount) {
                                multiUploadListener.onSuccess()
                            } else {
                                multiUploadListener.onProgress(progress.completeSzie, multiUploadData.totalSize, progress.finishedNum, fileCount)
                            }
                        }
                    }

                    override fun onFail(request: CosXmlRequest?, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                        synchronized(cosXmlService){
                            // Only the first failure cancels the other tasks; later failures
                            // return here. No error is reported when the caller canceled.
                            if (multiUploadData.taskCanceled) {
                                return
                            }
                            multiUploadData.taskCanceled = true
                            tasks.forEach { it.cancel() }
                            if (!multiUploadData.canceled) {
                                multiUploadListener.onError(0, context.getString(R.string.publish_upload_fail))
                            }
                        }
                    }

                    override fun onProgress(complete: Long, target: Long) {
                        synchronized(cosXmlService){
                            // Once a caller cancel has been carried out, progress updates are
                            // dropped.
                            if (multiUploadData.canceled && multiUploadData.taskCanceled) {
                                return
                            }
                            cancelTasks(multiUploadData, tasks)
                            // Only per-file sizes change; multiUploadData.totalSize stays as
                            // measured from disk.
                            uploadInfo.totalSize = target
                            uploadInfo.currentSize = complete
                            val progress = sumProgress(files)
                            multiUploadListener.onProgress(progress.completeSzie, multiUploadData.totalSize, progress.finishedNum, fileCount)
                        }
                    }
                }
                // bucket_name is non-empty here because requestUploadToken returns null otherwise.
                val uploadTask =  CosUploader(cosXmlService,aliyunInfo.bucket_name!!, objectName, uploadInfo.imgPath).upload2(listener)
                // Adding under the lock lets a failure that already set taskCanceled still cancel
                // this late task.
                synchronized(cosXmlService){
                    tasks.add(uploadTask)
                    if (multiUploadData.taskCanceled) {
                        uploadTask.cancel()
                    }
                }
            } else {
                return
            }
        }
    }
}
