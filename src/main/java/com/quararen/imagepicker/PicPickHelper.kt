/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it to the selected
 * Size, and delivers the path of a compressed copy to a MediaCallback. showPickDialog, or a direct
 * call to fromCamera or openGallery, requests runtime permissions and then starts the camera,
 * gallery or crop activity from the held FragmentActivity. The host must forward its
 * onActivityResult arguments to handleActivityResult to continue the flow. Paths created before an
 * activity starts are kept in imagePath and cropOutputPath and read when that activity's result
 * arrives. Every path ends in an ImageCompression task, whose result, or null, goes to callback.
 */
package com.quararen.imagepicker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppUtil
import com.quararen.ut.helper.RequestCodeCreator
import java.io.File
import java.lang.ref.WeakReference

class PicPickHelper(activity: FragmentActivity) {
    private var callback: MediaCallback<String>? = null
    private var imagePath: String? = null
    private var cropOutputPath: String? = null
    /**
     * Held weakly so pending dialog and permission callbacks do not keep the activity alive; each
     * step either checks it or asserts it with !!.
     */
    private val activityWeakReference: WeakReference<FragmentActivity>
    private var selectedSize: Size
    private val permissionHelper: PermissionHelper

    companion object {
        /**
         * Generated once when the class loads and shared by every instance, so the codes stay
         * stable while a result is pending.
         */
        private val requestCodeChooseLocal = RequestCodeCreator.generate()
        private val requestCodeCamera = RequestCodeCreator.generate()
        private val requestCodeCrop = RequestCodeCreator.generate()
    }
    /**
     * Stores the size and the callback before the dialog opens, so later results use them. view1
     * starts the camera and view2 the gallery; view3, like any other id, only dismisses the
     * dialog. The window attributes stretch the dialog across the bottom of the screen.
     */
    fun showPickDialog(size: Size, callback: MediaCallback<String>?) {
        this.selectedSize = size
        this.callback = callback
        val bottomDialog = Dialog(activityWeakReference.get()!!,R.style.BottomViewWhiteMask)
        val view = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.dialog_choose_pic, null)
        //初始化视图
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.setContentView(view)
        bottomDialog.show()
        val clickListener = View.OnClickListener { v  ->
            bottomDialog.dismiss()
            when (v.id) {
                R.id.view1 -> fromCamera()
                R.id.view2 -> openGallery()
                else -> {
                }
            }
        }
        view.findViewById<TextView>(R.id.view1)!!.setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.view2)!!.setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.view3)!!.setOnClickListener(clickListener)
        val dialogWindow = bottomDialog.window
        val lp = dialogWindow!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        bottomDialog.window!!.attributes = lp

    }

    init {
        this.activityWeakReference = WeakReference(activity)
        this.permissionHelper = PermissionHelper(activity)
        // Square stays in effect until showPickDialog or setSelectedSize changes it.
        this.selectedSize = Size.Square
    }

    fun setSelectedSize(size: Size) {
        this.selectedSize = size
    }

    fun setCallback(callback: MediaCallback<String>?) {
        this.callback = callback
    }

    fun fromCamera() {
        val context = activityWeakReference.get()
        context?.let {
            val writeStorageMessage = it.getStringWithAppName(R.string.permissions_denied_tips_storage)
            val cameraMessage = it.getStringWithAppName(R.string.permissions_denied_tips_camera)
            // Capture starts only from onPermissionGranted, and each permission is paired with its
            // own tip text that includes the app name.
            permissionHelper.requestWithMessages(mapOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE to writeStorageMessage,
                    Manifest.permission.CAMERA to cameraMessage
            ), object : PermissionCallback() {
                override fun onPermissionGranted() {
                    // The camera writes into a new file shared through the FileProvider
                    imagePath = ImageChooseHelper.createImageFilePath()
                    val imageUri = FileProvider.getUriForFile(it, ImageChooseHelper.getFileProviderAuthority(), File(imagePath!!))
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    // The write grant lets the camera app save through the content URI. imagePath
                    // keeps the plain file path for the camera branch of handleActivityResult.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    it.startActivityForResult(intent, requestCodeCamera)
                }
            })
        }
    }


    /**
     * Formats a string resource with the app name as its format argument.
     */
    private fun Context.getStringWithAppName(resId: Int) = this.getString(resId, AppUtil.getAppName(this))

    fun openGallery() {
        // Only the storage permission is requested here; the pick intent starts on grant, and only
        // if the activity still exists.
        permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionCallback() {
            override fun onPermissionGranted() {
                val context = activityWeakReference.get()
                context?.let {
                    it.startActivityForResult(ImageChooseHelper.createPickImageIntent(), requestCodeChooseLocal)
                }
            }
        })
    }


    /**
     * Returns false for a result that is not OK, for an unknown request code, or when the activity
     * is gone. Otherwise it returns true, even when the gallery returned no data and only an error
     * is logged. The return statements inside run exit this whole method.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK)
            return false

        return activityWeakReference.get()?.run {
            when (requestCode) {
                requestCodeChooseLocal -> {
                    //处理选择本地图片结果
                    if (data?.data != null) {
                        // Origin skips cropping: the content URI is resolved to a file path and
                        // compressed directly. If the URI cannot be resolved, the callback is
                        // never called. Other sizes are cropped first into a new file.
                        if (selectedSize == Size.Origin) {
                            val imagePath = ContentUriUtil.getPathFromUri(this, data.data!!, ContentUriUtil.ContentType.image)
                            imagePath?.let {
                                ImageCompression(activityWeakReference.get()!!)
                                        .setOutputFilePath(ImageChooseHelper.createCompressedFilePath())
                                        .setCallback(object :MediaCallback<String> {
                                            override fun onResult(t: String?) {
                                                callback?.onResult(t)
                                            }
                                        })
                                        .execute(it)
                            }
                        } else {
                            cropOutputPath = ImageChooseHelper.createImageFilePath()
                            startActivityForResult(ImageChooseHelper.createCropIntent(this, data.data!!, selectedSize, cropOutputPath!!), requestCodeCrop)
                        }

                    } else {
                        LogUtil.e("REQUEST_CODE_CHOOSE_LOCAL data.getData() is null")
                    }
                }
                requestCodeCamera -> {
                    //处理选择相机拍照结果
                    if (selectedSize == Size.Origin) {
                        ImageCompression(this)
                                .setOutputFilePath(ImageChooseHelper.createCompressedFilePath())
                                .setCallback(object :MediaCallback<String> {
                                    override fun onResult(t: String?) {
                                        callback?.onResult(t)
                                    }
                                })
                                .execute(imagePath)
                    } else {
                        val imageUri = FileProvider.getUriForFile(this, ImageChooseHelper.getFileProviderAuthority(), File(imagePath!!))
                        cropOutputPath = ImageChooseHelper.createImageFilePath()
                        startActivityForResult(ImageChooseHelper.createCropIntent(this, imageUri, selectedSize, cropOutputPath!!), requestCodeCrop)
                    }

                }
                // Both crop routes end here: the file at the cropOutputPath chosen before cropping
                // is compressed, and the callback receives the new path or null.
                requestCodeCrop -> {
                    //处理裁剪图片结果
                    ImageCompression(this).setOutputFilePath(ImageChooseHelper.createCompressedFilePath()).setCallback(object :MediaCallback<String> {
                        override fun onResult(t: String?) {
                            callback?.onResult(t)
                        }
                    }).execute(cropOutputPath)

                }
                else -> return false
            }
            return true
        } ?: false
    }


}
