/*
 * Saves a remote image to app-specific external storage and then tells the gallery about it.
 * saveImageFromUrl first asks for write-storage permission. If it is granted, downloadImage picks
 * a file name, shows a loading dialog and hands the URL to ApiRequest.download along with a
 * DownloadCallback. That callback dismisses the dialog, decodes the downloaded file into a bitmap
 * and passes it to saveBitmap, which re-encodes it and calls FilePathUtil.notifyGallery. If the
 * permission is refused, a dialog points the user to the app's system settings page instead.
 */
package com.dravobex.guizhu.utils.image

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.AppUtils
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.okhttputils.callback.FileCallBack
import com.dravobex.guizhu.R
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.webview.utils.FilePathUtil
import com.dravobex.guizhu.utils.ToastUtil
import com.tbruyelle.rxpermissions3.RxPermissions
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

object ImageSaver {
    /**
     * 保存图片到相册
     * @param activity Activity
     * @param imageUrl 图片url
     */
    fun saveImageFromUrl(activity: Activity, imageUrl: String) {
        // RxPermissions is built from a FragmentActivity, so for any other Activity this call does
        // nothing: no download, toast or dialog.
        if (activity is FragmentActivity) {
            RxPermissions(activity)
                .request(permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        downloadImage(activity, imageUrl)
                    } else {
                        showPermissionDialog(activity)
                    }
                }
        }
    }

    fun showPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(ResUtil.getString(R.string.save_permission_request))
        // The positive button opens this app's details screen in system settings so the user can
        // grant storage there; the negative button has no listener and only closes the dialog.
        builder.setPositiveButton(ResUtil.getString(R.string.manually_authorize)) { _, _ -> AppUtils.launchAppDetailsSettings() }
        builder.setNegativeButton(ResUtil.getString(R.string.cancel), null)
        builder.show()
    }

    /**
     * Returns the app-specific Pictures directory with "/download/" appended, for example
     * ".../files/Pictures" becomes ".../files/Pictures/download/", or "" when getExternalFilesDir
     * returns null.
     */
    fun getDownloadDir(context: Context, path: String): String {
        val pictureDir = if (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null)
            return "" else context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath

        return pictureDir + "/download/"
    }


    private fun downloadImage(activity: Activity, url: String) {
        val downloadPath = getDownloadDir(activity, "")
        // Only BaseFragmentActivity hosts get a loading dialog; DownloadCallback uses the same
        // type check to dismiss it on success or failure.
        if (activity is BaseFragmentActivity<*>) {
            activity.showLoading("保存中，请稍等...", false, R.style.confirm_dialog)
        }
        var fileName = url.substring(url.lastIndexOf("/") + 1)
        if (!(fileName.contains(".png") || fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".webp"))) {
            fileName += ".png"
        }
        ApiRequest.download(url, DownloadCallback(activity, fileName, downloadPath))
    }

    /**
     * dir and fileName go to the FileCallBack constructor for the download; fileName is reused for
     * the copy that saveBitmap writes.
     */
    class DownloadCallback(private val activity: Activity, private val fileName: String, private val dir: String) : FileCallBack(dir, fileName) {
        override fun onResponse(response: File) {
            onDownloaded(response)
        }

        override fun onFailure(request: Request?, response: Response?, e: Exception?) {
            ToastUtil.showShort("下载失败，请重试")
            if (activity is BaseFragmentActivity<*>) {
                activity.dismissProgressDialog()
            }
        }

        /**
         * Left empty, so the loading dialog shows no progress.
         */
        override fun inProgress(progress: Long, total: Long) {
        }

        private fun onDownloaded(response: File) {
            try {
                if (activity is BaseFragmentActivity<*>) {
                    activity.dismissProgressDialog()
                }
                // use() closes the stream even if decoding throws; decodeStream returns null for
                // content that is not a decodable image, which is reported below as a failed
                // download.
                val bitmap: Bitmap? = FileInputStream(response).use { BitmapFactory.decodeStream(it) }
                if (bitmap == null) {
                    ToastUtil.showShort("下载失败，请重试")
                    return
                }
                saveBitmap(activity, bitmap, fileName)
                ToastUtil.showShort("保存相册成功")
            } catch (e: FileNotFoundException) {
                // A missing file is only logged: the dialog is already dismissed but no toast is
                // shown.
                e.printStackTrace()
            }
        }
    }

    @Throws(FileNotFoundException::class)
    private fun saveBitmap(activity: Activity, bitmap: Bitmap, picName: String) {
        // The copy goes to the root of the first app-specific external files directory, which is a
        // different place from the download directory built by getDownloadDir.
        val file = File(ContextCompat.getExternalFilesDirs(activity, null)[0].toString(), picName)
        val fos = FileOutputStream(file)
        // Always encodes as JPEG at quality 100, whatever extension picName carries.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        FilePathUtil.notifyGallery(activity, file, picName)
    }
}
