/*
 * Uploads one local file to a fixed bucket and object path and reports the outcome through a
 * CosUploadListener. upload2 builds a transfer manager that forces a simple upload and starts the
 * task. Two small adapters turn the SDK's separate result and progress callbacks into calls on the
 * same listener. The returned task stays with the caller.
 */
package com.velrivex.common.upload

import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager

class CosUploader(
    private val service: CosXmlSimpleService,
    private val bucket: String,
    private val cosPath: String,
    private val filePath: String,
) {

    /**
     * Forwards success and failure unchanged to the shared listener, null arguments included.
     */
    class ResultListenerAdapter(private val listener: CosUploadListener) :
        CosXmlResultListener {
        override fun onFail(
            request: CosXmlRequest?,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?,
        ) {
            listener.onFail(request, clientException, serviceException)
        }

        override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
            listener.onSuccess(request, result)
        }
    }

    /**
     * Relays the SDK's progress and max values as they arrive.
     */
    class ProgressListenerAdapter(private val listener: CosUploadListener) :
        CosXmlProgressListener {
        override fun onProgress(progress: Long, max: Long) {
            listener.onProgress(progress, max)
        }
    }

    /**
     * Each call creates a new TransferConfig and TransferManager, so no transfer state is shared
     * between calls. The listeners are attached to the task only after upload() returns it.
     */
    fun upload2(listener: CosUploadListener): COSXMLUploadTask {
        val transferConfig =
            TransferConfig.Builder().setForceSimpleUpload(true).build()
        val transferManager =
            TransferManager(service, transferConfig)
        val cosXmlResultListener = ResultListenerAdapter(listener)
        val cosXmlProgressListener = ProgressListenerAdapter(listener)

        val cosxmlTask = transferManager.upload(bucket, cosPath, filePath, null)
        cosxmlTask.setCosXmlProgressListener(cosXmlProgressListener)
        cosxmlTask.setCosXmlResultListener(cosXmlResultListener)
        return cosxmlTask
    }
}
