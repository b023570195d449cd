package com.quararen.imagepicker

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.quararen.ut.AppCache
import java.io.File

/**
 * Builds the framework intents of the picker (gallery pick, crop) and the paths of the files it
 * writes. Files live in the app's external files folder (the internal one when there is no external
 * storage) and are shared with other apps through the app's FileProvider.
 */
object ImageChooseHelper {

    private const val ACTION_CROP = "com.android.camera.action.CROP"

    /**
     * The authority the manifest declares for the app's FileProvider.
     */
    @JvmStatic
    fun getFileProviderAuthority(): String = AppCache.getContext().packageName + ".fileProvider"

    /**
     * A new file for the camera to write into, or for the crop result.
     */
    @JvmStatic
    fun createImageFilePath(): String = newImageFile(Environment.DIRECTORY_PICTURES)

    /**
     * A new file for ImageCompression's output.
     */
    @JvmStatic
    fun createCompressedFilePath(): String = newImageFile("Compressed")

    /**
     * Lets the user pick one image from the gallery; the result intent's data is its content uri.
     */
    @JvmStatic
    fun createPickImageIntent(): Intent =
            Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")

    /**
     * Crops source to the size's aspect ratio; the crop activity writes the JPEG to outputPath,
     * handed to it as a FileProvider uri that it may write.
     */
    @JvmStatic
    fun createCropIntent(context: Context, source: Uri, size: Size, outputPath: String): Intent {
        val output = FileProvider.getUriForFile(context, getFileProviderAuthority(), File(outputPath))
        val intent = Intent(ACTION_CROP)
        intent.setDataAndType(source, "image/*")
        intent.putExtra("crop", "true")
        if (size.aspectX > 0 && size.aspectY > 0) {
            intent.putExtra("aspectX", size.aspectX)
            intent.putExtra("aspectY", size.aspectY)
        }
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        // The grant flags cover the data uri and the clip, so the output uri is carried there too.
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    private fun newImageFile(folder: String): String {
        val context = AppCache.getContext()
        val dir = context.getExternalFilesDir(folder) ?: File(context.filesDir, folder)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").absolutePath
    }
}
