/*
 * checkData refuses to open without a serializable EnvelopesConfig. setViewData fills the form
 * from that config and asks for the server's limits. observeLiveData shows those limits and, once
 * an envelope is sent, hands it back with RESULT_OK and closes. send parses and checks the form,
 * and applies the limits only after they have loaded.
 */
package com.galmeto.module.redenvelopes

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.service.redenvelopes.EnvelopesConfig
import com.quararen.toast.ToastUtil
import com.talbevia.live.R

/**
 * `/redenvelopes/send`: a guild red envelope for the group of "EnvelopesConfig": the total coins, the
 * number of shares and the wish, checked against the server's limits before it is sent. The envelope
 * sent is the result ("RedEnvelopesSendResult") for the chat to post.
 */
@Route(path = "/redenvelopes/send")
class RedEnvelopesSendActivity : BaseActivity<RedEnvelopesViewModel>() {
    private lateinit var config: EnvelopesConfig
    private lateinit var moneyEdit: EditText
    private lateinit var numEdit: EditText
    private lateinit var wordEdit: EditText
    private lateinit var limitText: TextView

    override fun requestLayoutId(): Int = R.layout.activity_red_envelopes_send

    override fun checkData(extras: Bundle?): Boolean {
        // A missing extra, or one of another type, returns false without setting config, which
        // setViewData and send read later.
        val extra = extras?.getSerializable("EnvelopesConfig") as? EnvelopesConfig ?: return false
        config = extra
        return true
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "发红包"
        moneyEdit = findViewById(R.id.etMoney)
        numEdit = findViewById(R.id.etNum)
        wordEdit = findViewById(R.id.etWord)
        limitText = findViewById(R.id.tvLimit)
        findViewById<TextView>(R.id.tvDes2).text = config.des2
        findViewById<View>(R.id.llWord).visibility = if (config.isShowMarkWord) View.VISIBLE else View.GONE
        wordEdit.hint = config.defaultMarkWord
        findViewById<View>(R.id.llBottom).visibility = if (config.isShowBottonLayout) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnSend).setOnClickListener { send() }
        viewModel.loadRedConfig()
    }

    override fun observeLiveData() {
        viewModel.getRedConfigLiveData().observe(this, Observer {
            if (it != null) {
                limitText.text = "金额${it.min_money}~${it.max_money}金币，个数${it.min_num}~${it.max_num}个，每个至少${it.min_single}金币"
            }
        })
        viewModel.getSendLiveData().observe(this, Observer {
            if (it != null) {
                // Only a non-null sent envelope ends the screen.
                setResult(Activity.RESULT_OK, Intent().putExtra("RedEnvelopesSendResult", it))
                finish()
            }
        })
    }

    private fun send() {
        // toLongOrNull turns blank, non-numeric or too-large input into null, which the first
        // check reports as a missing amount.
        val money = moneyEdit.text.toString().trim().toLongOrNull()
        val num = numEdit.text.toString().trim().toIntOrNull()
        // A blank wish falls back to the config's default wish; that default is what the length
        // limit checks and what is sent.
        val word = wordEdit.text.toString().trim().ifEmpty { config.defaultMarkWord }
        val refusal = when {
            money == null || money <= 0 -> "请输入红包金额"
            num == null || num <= 0 -> "请输入红包个数"
            else -> viewModel.getRedConfigLiveData().value?.let { outOfLimits(it, money, num, word) }
        }
        if (refusal != null) {
            ToastUtil.show(this, refusal)
            return
        }
        // money and num are non-null here, since a null would have produced a refusal; they are
        // sent as decimal strings.
        viewModel.sendGroupRed(config.groupId, money.toString(), num.toString(), word)
    }

    /** Why the red envelope breaks the limits, or null when it keeps them. */
    private fun outOfLimits(limits: RedEnvelopesAssignConfig, money: Long, num: Int, word: String): String? =
        when {
            money < limits.min_money || money > limits.max_money -> "红包金额需在${limits.min_money}~${limits.max_money}金币之间"
            num < limits.min_num || num > limits.max_num -> "红包个数需在${limits.min_num}~${limits.max_num}个之间"
            // Each share needs at least min_single coins: with min_single 10 and num 5, money must
            // be at least 50, so 40 is refused.
            money < limits.min_single * num -> "每个红包至少${limits.min_single}金币"
            // A max_word of 0 or less turns off the wish-length check.
            limits.max_word > 0 && word.length > limits.max_word -> "祝福语最多${limits.max_word}个字"
            else -> null
        }
}
