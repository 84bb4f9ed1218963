/*
 * Downloads files through the system DownloadManager into the app's external Downloads directory
 * and opens finished .apk files with the package installer. downloadAPK enqueues a request,
 * records its id in mDownloadIdList and registers one completion receiver when the list goes from
 * empty to one entry. On each completion broadcast the receiver queries every pending id, installs
 * and removes successful ones, and unregisters itself once the list is empty. getInstance lazily
 * creates one shared instance bound to the application context.
 */
package com.oblevel.sdk.news.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.oblevel.sdk.utils.LogUtil
import java.io.File

class DownloadUtil(context: Context) {
    private val downloadManager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var mDownloadIdList: MutableList<Long> = ArrayList()
    val COOKIE = "Cookie"
    val REFERRER = "Referer"
    val USER_AGENT = "User-Agent"
    /**
     * Skips null or empty values so no blank header is sent.
     */
    internal fun DownloadManager.Request.addRequestHeaderSafely(name: String, value: String?) {
        if (value.isNullOrEmpty()) return
        addRequestHeader(name, value)
    }

    fun downloadAPK(
        url: String,
        fileName: String,
        userAgent: String?,
        cookie: String?,
        contentType: String?
    ) {
        LogUtil.i("downloadAPK:${url},${fileName}")
        SdkAppInstance.applicationContext.apply {
            val uri: Uri = Uri.parse(url)
            val request: DownloadManager.Request = DownloadManager.Request(uri)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.addRequestHeaderSafely(USER_AGENT, userAgent)
            request.addRequestHeaderSafely(COOKIE, cookie)
            if (!contentType.isNullOrEmpty()) {
                request.setMimeType(contentType)
            }
            request.setDestinationInExternalFilesDir(
                this,
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )
            mDownloadIdList.add(downloadManager.enqueue(request))
            ToastUtil.showShortToast(this, "下载中")
            // One registration serves every pending download; it ends when none is left.
            if (mDownloadIdList.size == 1) registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    /**
     * Takes the receiver's iterator so a finished id can be removed during iteration without a
     * ConcurrentModificationException; ids still running, paused or failed stay in the list.
     */
    private fun checkStatus(context: Context, downloadId: Long, iterator: MutableIterator<Long>) {
        val query = DownloadManager.Query().setFilterById(downloadId)
        downloadManager.query(query).apply {
            if (moveToFirst()) {
                val status: Int = getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))
                LogUtil.i("checkStatus:${downloadId},$status")
                when (status) {
                    DownloadManager.STATUS_FAILED -> close()
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val uri: String =
                            getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        if (uri.endsWith(".apk")) installAPK(context, uri)
                        close()
                        iterator.remove()
                    }
                }
            }
            // Closes the cursor when no row matched or the status took no branch.
            if (!isClosed) close()
        }
    }

    private fun installAPK(context: Context, uri: String) {
        LogUtil.i("installAPK:${uri}")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // A URI without a path ends the install silently.
            val file = File(Uri.parse(uri)?.path ?: return)
            val apkUri: Uri
            // From Android N a file URI may not be handed to another app, so a FileProvider
            // content URI with read permission is used; its authority must match a provider
            // declared as packageName plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                apkUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file
                )
            } else {
                apkUri = Uri.fromFile(file)
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            return
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context?.apply {
                // Every broadcast rechecks all pending ids, not only the one the intent reports.
                mDownloadIdList.iterator().run {
                    while (hasNext()) {
                        checkStatus(context, next(), this)
                    }
                }
            }
            // Unregisters on the application context, the same one downloadAPK registered on.
            if (mDownloadIdList.isEmpty()) SdkAppInstance.applicationContext.unregisterReceiver(this)
        }
    }

    companion object {
        @Volatile
        private var instance: DownloadUtil? = null

        fun getInstance(): DownloadUtil =
            instance ?: synchronized(this) {
                instance ?: DownloadUtil(SdkAppInstance.applicationContext).also {
                    instance = it
                }
            }
    }

    init {
        mDownloadIdList = ArrayList()
    }
}
