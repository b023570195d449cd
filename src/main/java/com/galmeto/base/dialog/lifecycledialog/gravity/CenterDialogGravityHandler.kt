package com.galmeto.base.dialog.lifecycledialog.gravity

import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

class CenterDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {

    override fun applyGravity(window: Window) {
        window.applyGravityStyle(Gravity.CENTER, getAnimationStyleresId(),
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
