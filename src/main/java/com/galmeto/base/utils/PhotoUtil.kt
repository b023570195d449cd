/*
 * Handles picking a photo from the gallery or the camera, with an optional square crop, and turns
 * the activity result into a File. Entry methods ask for permissions through RxPermissions and
 * then start the picker, camera or crop activity under one of three request codes; the caller must
 * forward its onActivityResult here. The isNeedCrop flag set at entry decides whether an image is
 * returned at once or sent to crop first. Result paths are rebuilt from PHOTO_FILE_NAME and
 * photoId.
 */
package com.galmeto.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

object PhotoUtil {
    /**
     * Shared between the request and the later result: set by getPhotoLib and
     * requestPermissionCamera(Boolean), read by checkNeedCrop; the func overload leaves it
     * unchanged.
     */
    private var isNeedCrop = false

    val REQUESTCODESTORAGE = 501//拍照
    val REQUESTCODECROUP = 502//相册
    val REQUESTCODELOAD = 503//裁剪

    /**
     * Computed once when the object is first used, so the camera's output file and the path
     * rebuilt in onActivityResult share the same name for the whole process.
     */
    val PHOTO_FILE_NAME = "temp_photo" + System.currentTimeMillis() + ".jpg"

    // 裁剪图片
    fun crop(uri: Uri, activity: Activity, photoId: String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 600)
        intent.putExtra("outputY", 600)
        intent.putExtra("outputFormat", "JPEG")// 图片格式
        intent.putExtra("noFaceDetection", true)// 头像识别
        //裁剪完成后的回调的uri
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // onActivityResult rebuilds this same path from photoId on REQUESTCODELOAD, so both calls
        // need the same photoId.
        intent.putExtra("output", Uri.parse("file:///" + externalStorageDirectory.path + "/small" + photoId + ".jpg"))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, REQUESTCODELOAD)
    }

    @SuppressLint("CheckResult")
    fun getPhotoLib(activity: FragmentActivity, isCropNeed: Boolean = false) {
        // The album opens only after the storage request emits true; a denial shows a toast and
        // nothing is launched.
        isNeedCrop = isCropNeed
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                getSystemPhotoAlbum(activity)
            } else {
                Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, isCropNeed: Boolean = false) {
        isNeedCrop = isCropNeed
        RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe {
            if (it) {
                getSystemCamera(activity)
            } else {
                Toast.makeText(activity, "开启相机权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun getSystemCamera(activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Without mounted storage the camera is still launched but without EXTRA_OUTPUT,
                // and the REQUESTCODESTORAGE result branch then only shows a toast.
                if (hasSdcard()) {
                    //通过intent设置图片存储路径及名称
                    val path = File(Environment.getExternalStorageDirectory(), "wohenok")
                    //判断是否有目录，没有就创建
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(path, PHOTO_FILE_NAME)))
                }
                activity.startActivityForResult(intent, REQUESTCODESTORAGE)
            } else {
                Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same permission chain as the Boolean overload, camera then storage, but it ends by running
     * func instead of starting the camera.
     */
    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, func: () -> Unit) {
        RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe {
            if (it) {
                getSystemCamera(activity, func)
            } else {
                Toast.makeText(activity, "开启相机权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun getSystemCamera(activity: FragmentActivity, func: () -> Unit) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                func()
            } else {
                Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 判断是否含有存储路径
     */
    internal fun hasSdcard(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    internal fun getSystemPhotoAlbum(activity: Activity) {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        activity.startActivityForResult(photoPickerIntent, REQUESTCODECROUP)
    }

    /**
     * A null uri or an unknown scheme gives null; no scheme or the file scheme returns uri.path;
     * the content scheme reads the DATA column of the first row, giving null if the query, the row
     * or the column is missing.
     */
    private fun getRealFilePath(context: Context, uri: Uri?): String? {
        var data: String? = null
        if (null != uri) {
            val scheme = uri.scheme
            if (null == scheme) {
                data = uri.path
            } else if (ContentResolver.SCHEME_FILE == scheme) {
                data = uri.path
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) {
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return data
    }

    /**
     * Returns a File only for an OK result on one of the three codes; a cancelled result, an
     * unknown code, null album data, missing storage or a crop just launched give null. The album
     * and camera branches cast context to Activity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context, photoId: String = ""): File? {
        if (REQUESTCODECROUP == requestCode && Activity.RESULT_OK == resultCode) {
            //相册
            if (data != null) {
                val uri = data.data
                return checkNeedCrop(context as Activity, uri, photoId)
            }
        } else if (REQUESTCODESTORAGE == requestCode && Activity.RESULT_OK == resultCode) {
            //拍照
            if (hasSdcard()) {
                val path = File(Environment.getExternalStorageDirectory(), "wohenok")
                if (!path.exists()) {
                    path.mkdirs()
                }
                // The camera result carries no path, so the file is found again from the same
                // folder and PHOTO_FILE_NAME used when the capture started.
                val uri = Uri.fromFile(File(path, PHOTO_FILE_NAME))
                return checkNeedCrop(context as Activity, uri, photoId)
            } else {
                val toast = Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else if (REQUESTCODELOAD == requestCode && Activity.RESULT_OK == resultCode) {
            //裁剪
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val localImagePath = Uri.parse("file:///" + externalStorageDirectory.path + "/small" + photoId + ".jpg")
            val path = getRealFilePath(context, localImagePath)
            return File(path)
        }
        return null
    }

    // 获取文件路径
    private fun checkNeedCrop(context: Activity, uri: Uri, photoId: String): File? {
        // With cropping on, the crop activity is started and null is returned now; the cropped
        // File comes from the later REQUESTCODELOAD result.
        return if (isNeedCrop) {
            crop(uri, context, photoId)
            null
        } else {
            val path = getRealFilePath(context, uri)
            path?.let { File(it) }
        }
    }

}
