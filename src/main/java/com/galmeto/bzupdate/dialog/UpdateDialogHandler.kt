/*
 * Builds and drives the update prompt, a dialog_updata layout hosted in a CommonDialogFragment. It
 * implements IupdateDialogCallBack: the downloader calls showDialog to show it, setCallBack to
 * supply the start hook, and onStateChanged and onProgressChanged to refresh it. The constructor
 * must inflate views and build the fragment before applying the forced or optional mode, because
 * that step writes to those fields. Tapping an update button fires the start hook and swaps the
 * buttons and content for a progress bar. In forced mode the dialog cannot be cancelled and shows
 * a single update button instead of the cancel/update row.
 */
package com.galmeto.bzupdate.dialog

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.dialogfragment.CommonDialogFragment
import com.galmeto.base.bean.UpDataModel
import com.galmeto.bzupdate.R
import com.galmeto.update.callback.IupdateDialogCallBack
import com.galmeto.update.callback.NoticeStartCallBack

@NBSInstrumented
class UpdateDialogHandler(val context: Context, enforcement: Boolean, upDataModel: UpDataModel) : IupdateDialogCallBack {

    /**
     * Mirrors the constructor's enforcement flag. It is set in applyEnforcement and read by
     * refreshDialogState to decide between showing the button again and dismissing.
     */
    private var enforced = false
    /**
     * Stays null until setCallBack runs. A tap before then still switches to the progress view but
     * starts nothing.
     */
    private var callBack: NoticeStartCallBack? = null
    private lateinit var contentView: View
    private lateinit var dialogContentLayout: LinearLayout
    private lateinit var upDataContentText: TextView
    private lateinit var contentLayout: RelativeLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var cancelButton: Button
    private lateinit var update2Button: Button
    private lateinit var update1Button: Button
    private lateinit var notEnforcementLayout: LinearLayout
    private lateinit var progressLayout: LinearLayout


    /**
     * Created in findView. Any use before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogFragment: CommonDialogFragment

    init {
        // Must come before applyEnforcement, which reads dialogFragment and the lateinit views and
        // would throw if they were still unset.
        findView()
        applyEnforcement(enforcement ,upDataModel)
    }

    override fun onStateChanged(state: Boolean?) {
        // A null state throws NullPointerException through the !! operator.
        refreshDialogState(state!!)
    }

    override fun onProgressChanged(downloaded: Long?, total: Long?) {
        // Both values are force-unwrapped, so a null downloaded or total throws
        // NullPointerException.
        updateProgress(downloaded!!, total!!)
    }

    override fun setCallBack(callBack: NoticeStartCallBack?) {
        this.callBack = callBack
    }

    /**
     * 根据回调刷新dialog状态
     */
    fun refreshDialogState(isSystemDownload: Boolean) {
        // Updates are ignored while the dialog is hidden or not on screen, for example before
        // showDialog or after dismissal.
        if (dialogFragment.isHidden || !dialogFragment.isVisible) return
        if (enforced) {
            // showProgressView hid this button, and here forced mode makes it visible again.
            update1Button.visibility = View.VISIBLE
        }
        if (!enforced && isSystemDownload) {
                // An optional update whose state reports true closes the dialog entirely.
                dialogFragment.dismiss()
        }
    }

    /**
     * 点击下载后显示的进度条
     */
    private fun showProgressView() {
        // INVISIBLE rather than GONE keeps each view's space, so the dialog keeps its size when
        // the progress layout appears.
        update1Button.visibility = View.INVISIBLE
        notEnforcementLayout.visibility = View.INVISIBLE
        contentLayout.visibility = View.INVISIBLE
        progressLayout.visibility = View.VISIBLE
    }

    /**
     * 更新进度条的变化
     */
    fun updateProgress(downloaded: Long, total: Long) {
        if (dialogFragment.isHidden || !dialogFragment.isVisible) return
        // With 512 of 2048 bytes this is 25.0 and shows 更新中(25%). A total of 0 gives NaN (shown as
        // 0%) or Infinity (Int.MAX_VALUE after toInt).
        val progress = 100 * (downloaded.toDouble() / total)
        val progressStr = "更新中(${progress.toInt()}%)"
        progressText.text = progressStr
        progressBar.progress = progress.toInt()
        Log.d("DownloadRequestBuidler", "进度$progressStr")
    }

    /**
     * 获取布局
     */
    private fun findView() {
        // Inflated with no parent, so the root's layout params are not applied until the fragment
        // shows this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_updata, null)
        dialogContentLayout = contentView.findViewById(R.id.llDialogContent)
        upDataContentText = contentView.findViewById(R.id.tvUpDataContent)
        // Lets long release notes scroll inside the text view.
        upDataContentText.movementMethod = ScrollingMovementMethod.getInstance()
        contentLayout = contentView.findViewById(R.id.rlContent)
        progressBar = contentView.findViewById(R.id.pbUpdateProgress)
        progressText = contentView.findViewById(R.id.tvProcess)
        cancelButton = contentView.findViewById(R.id.btnCancel)
        update2Button = contentView.findViewById(R.id.btnUpdate2)
        update1Button = contentView.findViewById(R.id.btnUpdate1)
        notEnforcementLayout = contentView.findViewById(R.id.llNotEnforcement)
        progressLayout = contentView.findViewById(R.id.rlProgress)
        dialogFragment = CommonDialogFragment.Builder()
                .setGravity(Gravity.CENTER)
                .setCancelOutside(true)
                .build()
        // Cancel only closes the dialog and does not notify callBack.
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                dialogFragment.dismiss()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Both update buttons do the same thing: first the start hook, then the switch to the
        // progress view.
        update2Button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                callBack?.onStart()
                showProgressView()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        update1Button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                callBack?.onStart()
                showProgressView()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * 在这里把这个dialog展示出来
     */
    override fun showDialog() {
        // Nothing is shown unless the context is an AppCompatActivity, because the fragment needs
        // its support fragment manager.
        if (context is AppCompatActivity) {
            val fragmentManager = context.supportFragmentManager
            dialogFragment.show(fragmentManager, contentView)
        }
    }

    /**
     * 显示内容
     */
    private fun applyEnforcement(enforcement: Boolean, model: UpDataModel) {
        enforced = enforcement
        // Forced mode makes the dialog non-cancelable, so back presses cannot close it.
        dialogFragment.setCancelable(!enforcement)
        // GONE removes the cancel/update row from layout entirely in forced mode, while the single
        // update button takes its place.
        notEnforcementLayout.visibility = if (enforcement) View.GONE else View.VISIBLE
        update1Button.visibility = if (enforcement) View.VISIBLE else View.GONE
        upDataContentText.text = model.destxt
    }
}
