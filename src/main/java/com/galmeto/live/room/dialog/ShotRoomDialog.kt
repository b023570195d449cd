/*
 * The bitmap provider is called with Unit exactly once, when init builds the view. A non-null
 * bitmap is shown and a toast reports it saved. A null result, or no provider at all, leaves the
 * image empty and shows no toast. Providers therefore have to be set before the dialog's view is
 * created. The close button only dismisses.
 */
package com.galmeto.live.room.dialog

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import com.quararen.toast.ToastUtil

/**
 * The anchor's screenshot of the room: the picture the bitmap provider makes (and saves) is shown; the
 * view provider gives the entry it was taken from.
 */
class ShotRoomDialog : BaseDialogFragment() {
    private var bitmapProvider: ((Unit) -> Bitmap?)? = null
    private var viewProvider: ((Unit) -> View?)? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    fun setBitmapProvider(provider: (Unit) -> Bitmap?) {
        bitmapProvider = provider
    }

    fun setViewProvider(provider: (Unit) -> View?) {
        viewProvider = provider
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_shot_room

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        // The bitmap is asked for only here; a provider set after init is never called.
        val bitmap = bitmapProvider?.invoke(Unit)
        if (bitmap != null) {
            root.findViewById<ImageView>(R.id.ivShot).setImageBitmap(bitmap)
            ToastUtil.show(context, getString(R.string.toast_shot_saved))
        }
        root.findViewById<TextView>(R.id.tvShotClose).setOnClickListener { dismiss() }
    }
}
