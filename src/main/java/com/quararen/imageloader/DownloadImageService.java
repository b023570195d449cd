/*
 * Downloads one image as a Bitmap through Glide, writes it as a JPEG under the public Pictures
 * directory, optionally inserts it into the media gallery, and reports the result to an
 * ImageLoadListener. run blocks on Glide's future, so it has to execute off the main thread;
 * GlideLoader.download starts it on a new Thread. saveBitmap sets imageFile, which run then checks
 * to decide between reporting success and failure.
 */
package com.quararen.imageloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 *
 *     Downloads a network image and saves it under the public Pictures directory.
 *
 */
public class DownloadImageService implements Runnable {

    private String url;
    private ImageLoadListener listener;
    private Context context;
    private boolean addToGallery;
    private String fileName;
    /**
     * Set by saveBitmap; stays null until a save is attempted, and its file is deleted again if
     * writing fails.
     */
    private java.io.File imageFile;

    public DownloadImageService(Context context, String url, boolean addToGallery, String fileName, ImageLoadListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;
        this.addToGallery = addToGallery;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the image is decoded
            // at full size; get() waits for the result and throws if the load fails, which the
            // catch turns into onLoadFailed. A null bitmap triggers neither callback.
            Bitmap bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if(bitmap != null){
                saveBitmap(context, bitmap);
            }
            // bitmap is checked before imageFile because imageFile stays null when nothing was
            // saved. Success is reported only if the file exists. Write errors are caught inside
            // saveBitmap and are reported below through onLoadFailed.
            if(listener != null && bitmap != null && imageFile.exists()){
                listener.onLoadSuccess(bitmap);
            } else if(listener != null && bitmap != null){
                listener.onLoadFailed(new IOException("Image could not be saved"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onLoadFailed(e);
            }
        }
    }

    private void saveBitmap(Context context, Bitmap bitmap) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // The constructor's fileName names a subfolder of Pictures here. It is then overwritten
        // below with a millisecond timestamp plus .jpg, for example 123456789.jpg, which names
        // both the file and the gallery title.
        File toFile = new File(root, fileName);
        if (!toFile.exists()) {
            toFile.mkdirs();
        }
        //create image file;
        fileName = System.currentTimeMillis() + ".jpg";
        imageFile = new File(toFile, fileName);
        //write bitmap to disk!
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(imageFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("Bitmap could not be encoded");
            }
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Removing the partial file makes imageFile.exists() false for run, and returning
            // skips the gallery insert and the media scan.
            imageFile.delete();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            imageFile.delete();
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(addToGallery){
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Asks the media scanner to index the new file so it appears in media listings.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(imageFile.getPath()))));
    }
}
