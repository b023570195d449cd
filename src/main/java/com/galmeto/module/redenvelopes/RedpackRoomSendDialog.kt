/*
 * Shows a fixed-size centred dialog where the user enters a red pack count and a total amount,
 * then asks the red envelope repository to send the pack to the room given by auid and nick.
 * newInstance puts auid and nick in the arguments and keeps the result callback in a plain field.
 * onActivityCreated wires the listeners: edits to both fields toggle the send button, and a click
 * runs the checks in order before the network call. A successful reply goes to the callback
 * together with this dialog, since nothing here dismisses it after a send, and errors are shown as
 * toasts.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.jakewharton.rxbinding2.widget.RxTextView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxViewUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.redpack_room_send_dialog.*

@NBSInstrumented
class RedpackRoomSendDialog : DialogFragment() {

    @JvmField
    var nbsTraceUnit: NBSTraceUnit? = null

    // The translucent theme uses the hosting activity as context; size and position are set later
    // in onStart.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(activity, R.style.TranslucentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
                "com.galmeto.module.redenvelopes.RedpackRoomSendDialog", container)
        // A window feature must be requested before content is set, and DialogFragment sets the
        // inflated view as the dialog's content only after this method returns, so this call must
        // stay here; the feature exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog!!.window!!.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
        val view = inflater.inflate(R.layout.redpack_room_send_dialog, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
                "com.galmeto.module.redenvelopes.RedpackRoomSendDialog")
        return view
    }

    // Listeners are wired here, not in onCreateView, because the synthetic view properties look
    // views up in the fragment's view, which exists only after onCreateView returns.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupListeners()
    }

    // Held only in memory, never in the arguments bundle, and set through newInstance.
    private var callback: ((DialogFragment, RedpacketModel) -> Unit)? = null
    private fun setCallback(f: ((DialogFragment, RedpacketModel) -> Unit)?) {
        callback = f
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(javaClass.name, "com.galmeto.module.redenvelopes.RedpackRoomSendDialog")
        super.onStart()
        // Centered dialog with a fixed size
        val win = dialog!!.window
        // The attributes are read, changed and assigned back, because the window applies new
        // layout values only when they are assigned again.
        val lp = win!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewUtil.dpToPx(300f)
        lp.height = ViewUtil.dpToPx(378f)
        dialog!!.window!!.attributes = lp
        NBSFragmentSession.fragmentStartEnd(javaClass.name,
                "com.galmeto.module.redenvelopes.RedpackRoomSendDialog")
    }

    private fun setupListeners() {

        // Emits true only for an integer count of at least 5; empty or non-numeric text counts as
        // 0, so "4" gives false and "12" gives true.
        val redpackCountOb = RxTextView.textChanges(redpackCountEt)
                .map { e -> (e.toString().trim().toIntOrNull() ?: 0) >= 5 }

        // Any positive decimal passes here, for example "0.5"; the integer and range checks run
        // only on click.
        val redpackAmountOb = RxTextView.textChanges(redpackAmountEt)
                .map { e -> (e.toString().trim().toDoubleOrNull() ?: 0.0) > 0 }

        // textChanges emits the current text on subscribe, so combineLatest produces a value at
        // once and the button starts disabled while both fields are empty.
        Observable.combineLatest(redpackCountOb, redpackAmountOb, BiFunction { t1: Boolean, t2: Boolean -> t1 && t2 })
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        updateSendButton(t!!)
                    }

                    private fun updateSendButton(enabled: Boolean) {
                        sendBtn.isEnabled = enabled
                    }

                })

        RxViewUtil.onClick(sendBtn, object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        // The checks stop at the first failure with its own toast: count at least
                        // 5, amount an integer, amount from 1,000 to 10,000,000 inclusive, amount
                        // not above the coin balance, then the share per pack.
                        val count = redpackCountEt.text.toString().trim().toLong()
                        if (count < 5) {
                            ToastUtil.showText(activity, "红包个数最少5个")
                            return
                        }

                        val amount = redpackAmountEt.text.toString().trim().toLongOrNull()
                        if (amount == null) {
                            ToastUtil.showText(activity, "红包金额须为整数")
                            return
                        }
                        if (amount < 1_000) {
                            ToastUtil.showText(activity, "红包金额最少1000")
                            return
                        }

                        if (amount > 10_000_000) {
                            ToastUtil.showText(activity, "红包金额不超过1千万~")
                            return
                        }

                        // Without user info the balance counts as 0, so any amount that passed the
                        // earlier checks is refused.
                        val coin = UserInfoManager.getUserInfo()?.coin ?: "0"
                        if (amount > coin.toDouble()) {
                            ToastUtil.showText(activity, "金币不足，请先充值！")
                            return
                        }

                        // Long division truncates, so 1,000 over 10 packs gives 100 and passes,
                        // while 1,000 over 11 gives 90 and is refused when minSingleAmount is 100.
                        if (amount / count < minSingleAmount) {
                            ToastUtil.showText(activity, "单个红包金额不能少于$minSingleAmount")
                            return
                        }

                        // The values are rebuilt from the parsed numbers, so " 01000 " is sent as
                        // "1000".
                        sendRedpack(amount.toString(), count.toString())
                    }
                })

        // Closing only dismisses; nothing is sent and the callback is not called.
        RxViewUtil.onClick(closeBtn, object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        dismiss()
                    }
                })
    }

    // auid and nick are first read here through their lazy delegates, and the sender is the
    // current user id.
    private fun sendRedpack(money: String, count: String) {
        ReposityManager.getInstance().getRepository(RedEnvelopesReposity::class.java)
                .sendRoomRedPack(UserInfoManager.getUserId(), auid, nick, money, count)
                .subscribe(object : Consumer<RedpacketModel> {
                    override fun accept(t: RedpacketModel?) {
                        notifyCallback(t!!)
                    }

                    // Passing this dialog lets the caller dismiss it; with no callback set, the
                    // result is dropped.
                    private fun notifyCallback(t: RedpacketModel) {
                        callback?.invoke(this@RedpackRoomSendDialog, t)
                    }

                }, Consumer<Throwable> {
                    // A refusal by the server (e.g. a balance that changed meanwhile) is shown.
                    ToastUtil.showText(activity, it.message ?: "")
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // Restored after a recreation, the dialog has lost its callback: it closes rather than send
        // a red pack that nobody hears of.
        if (savedInstanceState != null && callback == null) dismissAllowingStateLoss()
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
                "com.galmeto.module.redenvelopes.RedpackRoomSendDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
                "com.galmeto.module.redenvelopes.RedpackRoomSendDialog")
    }

    // minSingleAmount is a mutable companion field, so changing it affects every instance of this
    // dialog and the toast text built from it.
    companion object {
        // Minimum amount of a single red packet
        var minSingleAmount = 100

        /**
         * auid and nick go into the arguments for the lazy properties, while the callback is set
         * directly on the instance.
         */
        fun newInstance(auid: String, nick: String, function: ((DialogFragment, RedpacketModel) -> Unit)?): RedpackRoomSendDialog {
            val f = RedpackRoomSendDialog()

            val args = Bundle()
            args.putString("auid", auid)
            args.putString("nick", nick)
            f.arguments = args

            f.setCallback(function)

            return f
        }
    }

    // Resolved on first access, at send time, and then cached; the arguments must already have
    // been set by newInstance, or the !! throws.
    private val auid by lazy {
        arguments!!.getString("auid")
    }

    private val nick by lazy {
        arguments!!.getString("nick")
    }

}
