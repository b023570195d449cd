/*
 * Shows a centered tip whose texts come from an arguments bundle that TipBuild fills; init reads
 * them back under the companion's keys once the view exists. Both buttons dismiss the dialog and
 * then report to the optional listener with a throwaway Any() payload, while BaseDialogFragment
 * reports the dismissal itself separately.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A tip with a title, a message, a confirm button and, unless turned off, a cancel button; both close it.
 */
class CommonTipDialog : BaseDialogFragment() {
    /**
     * Runs at construction, so the center handler is in place before onCreateView asks it for the
     * framed layout.
     */
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        // Without arguments every text is null, so the labels stay empty, and the cancel button
        // shows because its flag defaults to true.
        val args = arguments ?: Bundle()
        val root = view!!
        root.findViewById<TextView>(R.id.tvTipTitle).text = args.getString(KEY_TITLE)
        root.findViewById<TextView>(R.id.tvTipContent).text = args.getString(KEY_CONTENT)
        val ok = root.findViewById<TextView>(R.id.tvTipPositive)
        ok.text = args.getString(KEY_POSITIVE)
        ok.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
        val cancel = root.findViewById<TextView>(R.id.tvTipNegative)
        // Hidden only after isNeedCancelBtn(false); GONE also frees the space the button took.
        cancel.visibility = if (args.getBoolean(KEY_NEED_CANCEL, true)) View.VISIBLE else View.GONE
        cancel.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }
    }

    class TipBuild {
        private val args = Bundle()
        private var listener: BaseDialogFragment.BaseDialogListener? = null

        /**
         * The confirm label starts with this default; setPositiveText replaces it, even with null.
         */
        init {
            args.putString(KEY_POSITIVE, "确定")
        }

        fun setTittle(title: String?): TipBuild {
            args.putString(KEY_TITLE, title)
            return this
        }

        fun setContent(content: String?): TipBuild {
            args.putString(KEY_CONTENT, content)
            return this
        }

        fun setPositiveText(text: String?): TipBuild {
            args.putString(KEY_POSITIVE, text)
            return this
        }

        fun isNeedCancelBtn(need: Boolean): TipBuild {
            args.putBoolean(KEY_NEED_CANCEL, need)
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener?): TipBuild {
            this.listener = listener
            return this
        }

        /**
         * The texts travel in the arguments and the listener only on this instance; a null
         * listener leaves none set.
         */
        fun build(): CommonTipDialog {
            val dialog = CommonTipDialog()
            dialog.arguments = args
            listener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_POSITIVE = "positive"
        private const val KEY_NEED_CANCEL = "need_cancel"
    }
}
