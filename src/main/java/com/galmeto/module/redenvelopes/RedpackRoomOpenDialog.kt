/*
 * Shows the result of opening a room red pack in a centered dialog of fixed size. newInstance
 * stores the result code and the serializable RoomRedpackOpenResult in the arguments.
 * onActivityCreated reads them back and fills the views, which relies on the view already inflated
 * in onCreateView. A success code shows the coin amount. Any other code hides the amount and shows
 * a sold-out message. A missing result leaves the layout's own texts. Both buttons only dismiss.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.quararen.lib.rx.RxViewUtil
import com.quararen.renovace2.RenovaceCode
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RoomRedpackOpenResult

import io.reactivex.functions.Consumer

class RedpackRoomOpenDialog : DialogFragment() {
    private var openResult: RoomRedpackOpenResult? = null
    /**
     * It is null only when arguments are absent, because a missing key falls back to
     * RenovaceCode.SUCCESS.
     */
    private var code: Int? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(activity, R.style.TranslucentDialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.redpack_room_open_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The nullable cast yields null when the key is missing, so setupViews skips the result
        // texts.
        openResult = arguments?.getSerializable("open_result") as RoomRedpackOpenResult?
        code = arguments?.getInt("code", RenovaceCode.SUCCESS)

        setupViews()
    }

    private fun setupViews() {
        if (openResult != null) {
            // Any code other than success means the red pack was already taken
            if (code == null || code != RenovaceCode.SUCCESS) {
                view!!.findViewById<TextView>(R.id.moneyTv).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.desTv).text = "红包已被抢完\n下次努力吧"
            } else {
                view!!.findViewById<TextView>(R.id.moneyTv).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.moneyTv).text = openResult!!.coin.toString()
                view!!.findViewById<TextView>(R.id.desTv).text = "获得金币"
            }
        }

        RxViewUtil.rxClickNoDouble(view!!.findViewById<ImageButton>(R.id.closeBtn), Consumer<Any> {
            dismiss()
        })
        RxViewUtil.rxClickNoDouble(view!!.findViewById<Button>(R.id.confirmBtn), Consumer<Any> {
            dismiss()
        })
    }

    override fun onStart() {
        super.onStart()
        // The size is applied in onStart, once the dialog and its window exist. Here 300 by 378 dp
        // is converted to pixels for the current screen density.
        val window = dialog!!.window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewUtil.dpToPx(300f)
        lp.height = ViewUtil.dpToPx(378f)
        // Reassigning attributes is what makes the window use the changed gravity and size.
        dialog!!.window!!.attributes = lp
    }

    companion object {

        /**
         * Keeping both values in the fragment arguments means they are restored when the system
         * recreates the dialog.
         */
        fun newInstance(code: Int, result: RoomRedpackOpenResult) =
                RedpackRoomOpenDialog().apply {
                    arguments = Bundle().apply {
                        putInt("code", code)
                        putSerializable("open_result", result)
                    }
                }
    }
}
