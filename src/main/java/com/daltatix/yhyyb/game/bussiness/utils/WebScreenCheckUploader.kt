/*
 * Uploads a local image into a named directory on the host given by a fetched upload policy, using
 * a form POST. upload moves the work to a new thread, where uploadFile checks the file, names it
 * by its MD5 and fetches the policy through ApiClient. It then builds a multipart form carrying
 * the policy, access id, signature, callback and file. The request is sent asynchronously, and its
 * outcome goes only to UploadCallback's logs; nothing is returned to the caller.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.lanmelor.ApiClient
import com.lanmelor.OssPolicy
import com.lanmelor.fi2
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Web截屏检测图片上传（传入目录名和图片路径）
 */
class WebScreenCheckUploader {

    /**
     * Created on the first upload and reused for every later request from this instance.
     */
    private val okHttpClient : OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * 上传文件到指定目录
     *
     * @param dirName   目录名
     * @param filePath  本地文件路径
     */
    fun upload(dirName: String, filePath: String) {
        // Each call starts its own thread, because hashing the file happens before any network
        // step; the caller gets back neither a result nor an error.
        Thread { uploadFile(filePath, dirName) }.start()
    }

    private fun uploadFile(filePath: String, dirName: String) {
        // A missing path ends the upload silently, with no callback or log.
        if (!FileUtils.isFileExists(filePath)) return

        val fileMd5 = FileUtils.getFileMD5ToString(File(filePath))
        // Naming by MD5 gives identical content the same name. If hashing returns null, the
        // current time in milliseconds is used instead.
        val fileName = (fileMd5 ?: System.currentTimeMillis().toString()) + fi2.a("")

        ApiClient.fetchOssPolicy(object : ApiClient.ResultCallback<OssPolicy?> {
            override fun onResult(success: Boolean, result: OssPolicy?, error: String?, code: String?) {
                // If the policy fetch fails or returns null, the upload is dropped with no retry
                // or log.
                if (!success || result == null) return
                val ossPolicy: OssPolicy = result
                val fileBody = File(filePath).asRequestBody(fi2.a("").toMediaTypeOrNull())

                // The object key is a fixed prefix, then dirName, then fileName. The same fileName
                // is also sent as its own field and as the file part's filename.
                val key = fi2.a("") + dirName + "/" + fileName
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(fi2.a(""), fileName)
                    .addFormDataPart(fi2.a(""), key)
                    .addFormDataPart(fi2.a(""), ossPolicy.policy)
                    .addFormDataPart(fi2.a(""), ossPolicy.accessid)
                    .addFormDataPart(fi2.a(""), fi2.a(""))
                    .addFormDataPart(fi2.a(""), fi2.a(""))
                    .addFormDataPart(fi2.a(""), fi2.a(""))
                    .addFormDataPart(fi2.a(""), ossPolicy.callback)
                    .addFormDataPart(fi2.a(""), ossPolicy.signature)
                    .addFormDataPart(fi2.a(""), fileName, fileBody)
                    .build()

                val request = Request.Builder()
                    .url(ossPolicy.host)
                    .post(requestBody)
                    .build()

                Log.i(fi2.a(""), fi2.a("") + ossPolicy)
                // enqueue hands the call to OkHttp's dispatcher, so this callback returns right
                // away.
                okHttpClient.newCall(request).enqueue(UploadCallback(ossPolicy, dirName, fileName))
            }

        })
    }
}
