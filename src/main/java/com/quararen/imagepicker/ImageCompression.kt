/*
 * Downscales an image file to fit within 720 by 720 pixels, applies the rotation given by its EXIF
 * orientation tag, and writes the result as a JPEG on an AsyncTask background thread. Callers
 * chain the optional setters for the output path and the callback, then call execute with the
 * source path. doInBackground runs compress, which calls compressFile and turns any exception into
 * a null result. onPostExecute passes that path, or null, to the callback. In compressFile, a
 * bounds-only decode gives the target size, and calculateInSampleSize turns that size into a
 * sample factor for the real decode.
 */
package com.quararen.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.AsyncTask
import android.os.Environment
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class ImageCompression @SuppressLint("StaticFieldLeak")
constructor(context: Context) : AsyncTask<String, Void, String?>() {

    /**
     * Held weakly so a running task does not keep the Context alive; it is read only for the
     * package name in the default output directory.
     */
    private val contextRef: WeakReference<Context>

    private var outputFilePath: String? = null

    private var callback: MediaCallback<String>? = null

    init {
        this.contextRef = WeakReference(context)
    }

    override fun doInBackground(vararg params: String): String? {
        return compress(*params)
    }

    override fun onPostExecute(result: String?) {
        notifyCallback(result)
    }

    /**
     * Runs only after the image has been drawn. A path set through setOutputFilePath is returned
     * unchanged; otherwise the path is <external
     * storage>/Android/data/<package>/Files/Compressed/IMG_<current millis>.jpg, and the directory
     * is created on first use.
     */
    private fun buildOutputPath(): String {
        val path: String
        if (this.outputFilePath != null) {
            path = this.outputFilePath!!
        } else {
            val mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + contextRef.get()?.applicationContext?.packageName + "/Files/Compressed")
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }
            path = mediaStorageDir.absolutePath + "/" + "IMG_" + java.lang.Long.toString(System.currentTimeMillis()) + ".jpg"
        }
        return path
    }

    fun setCallback(callback: MediaCallback<String>?): ImageCompression {
        this.callback = callback
        return this
    }

    fun setOutputFilePath(outputFilePath: String): ImageCompression {
        this.outputFilePath = outputFilePath
        return this
    }

    /**
     * Only the first argument is used. Any exception from compressFile, including the rethrown
     * FileNotFoundException, is printed and becomes null, and null is what onPostExecute hands to
     * the callback.
     */
    protected fun compress(vararg strings: String): String? {
        var result: String? = null
        try {
            result = compressFile(strings[0])
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return result
    }

    protected fun notifyCallback(result: String?) {
        if (this.callback != null) {
            this.callback!!.onResult(result)
        }
    }

    private fun compressFile(filePath: String): String {
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, this decode fills only outWidth and outHeight, so the full
        // pixel data is not loaded yet.
        options!!.inJustDecodeBounds = true
        var bmp = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options)
        var actualHeight = options!!.outHeight
        var actualWidth = options.outWidth
        val imgRatio = actualWidth / actualHeight.toFloat()
        val maxRatio = maxWidth / maxHeight
        // Example: a 4000 by 3000 image has imgRatio 1.33, above maxRatio 1, so the width is
        // clamped to 720 and the height becomes 720 / 4000 * 3000 = 540, which keeps the aspect
        // ratio. An image already within both limits keeps its size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
                actualHeight = maxHeight.toInt()
            } else if (imgRatio > maxRatio) {
                actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
                actualWidth = maxWidth.toInt()
            } else {
                actualHeight = maxHeight.toInt()
                actualWidth = maxWidth.toInt()
            }
        }
        // For that example, calculateInSampleSize(options, 720, 540) returns 6, so the next decode
        // reads a reduced image instead of all 12 million pixels.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            bmp = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        try {
            bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        // After the second decode, outWidth and outHeight hold the decoded size, so these ratios
        // stretch the sampled bitmap to exactly actualWidth by actualHeight.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        // Scaling about the centre, and drawing the bitmap centred on that same point, makes it
        // cover the whole RGB_565 target; the filter flag smooths the resampling.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(bitmap!!)
        canvas.setMatrix(scaleMatrix)
        canvas.drawBitmap(bmp, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))
        bmp.recycle()
        try {
            val exif = ExifInterface(filePath)
            // Values 6, 3 and 8 rotate by 90, 180 and 270 degrees. Any other value, including the
            // default 0 when the tag is missing, leaves an identity matrix, so the copy keeps the
            // image as drawn. An IOException skips the rotation.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val orientationMatrix = Matrix()
            if (orientation == 6) {
                orientationMatrix.postRotate(90.0f)
            } else if (orientation == 3) {
                orientationMatrix.postRotate(180.0f)
            } else if (orientation == 8) {
                orientationMatrix.postRotate(270.0f)
            }
            bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, orientationMatrix, true)
        } catch (ignored: IOException) {
            ignored.printStackTrace()
        }

        // The stream is closed in finally even if compress throws.
        val out: FileOutputStream
        val filepath = buildOutputPath()
        try {
            out = FileOutputStream(filepath)
            try {
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            } finally {
                out.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }

        return filepath
    }

    companion object {

        private var maxHeight = 720.0f
        private var maxWidth = 720.0f


        /**
         * Starts from the smaller of the rounded height and width ratios, then raises the factor
         * until the sampled pixel count is at most twice the requested area. Example: 4000 by 3000
         * toward 720 by 540 gives round(5.56) = 6 for both ratios; 12,000,000 / 36 = 333,333 is
         * already under 777,600, so the result is 6. An image within the request stays at 1.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            }
            val totalPixels = (width * height).toFloat()
            val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
            return inSampleSize
        }
    }
}
