/*
 * Builds one row per string passed to newInstance and adds each to the container; a tap hands that
 * row's text to the listener as positive and then dismisses, while cancel reports negative with
 * Unit.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A bottom list to pick one text from (a report reason, ...): the picked text goes to the listener as
 * positive; "cancel" closes it.
 */
class ItemListDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(items: ArrayList<String>): ItemListDialog {
            return ItemListDialog().apply {
                arguments = Bundle().apply { putStringArrayList("items", items) }
            }
        }
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_item_list

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        val container = root.findViewById<LinearLayout>(R.id.llItemList)
        // Missing arguments give an empty list, which leaves only the cancel button.
        val items = arguments?.getStringArrayList("items") ?: arrayListOf()
        for (item in items) {
            // Inflated without attaching so the container's layout params apply before addView;
            // the row layout's root must be a TextView or the cast throws.
            val row = LayoutInflater.from(context).inflate(R.layout.item_dialog_list, container, false) as TextView
            row.text = item
            row.setOnClickListener {
                // Here the listener hears before dismiss, the reverse of the other dialogs; rows
                // with equal text can't be told apart.
                mDefaultListener?.onDialogPositiveClick(this, item)
                dismiss()
            }
            container.addView(row)
        }
        root.findViewById<TextView>(R.id.tvItemListCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Unit)
            dismiss()
        }
    }
}
