/*
 * Reads a password from a single field: cancel reports negative with a throwaway Any(), confirm
 * reports positive with the field's text.
 */
package com.galmeto.base.dialog

import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Asks for a private room's password; confirming hands the entered text (a String) to the listener.
 */
class SecretDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_secret

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        // init runs from onViewCreated, so the view is already set here.
        val root = view!!
        val input = root.findViewById<EditText>(R.id.etSecret)
        root.findViewById<TextView>(R.id.tvSecretCancel).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }
        root.findViewById<TextView>(R.id.tvSecretOk).setOnClickListener {
            // The text goes out unchecked, so an empty field yields an empty String; the dialog is
            // dismissed first.
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, input.text.toString())
        }
    }
}
