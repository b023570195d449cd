/*
 * Collects a contact and a feedback text and passes them to FeedBackViewModel.postFeedBack. The
 * submit button stays enabled only while both fields are non-empty. One lazily built TextWatcher
 * serves both fields, so an edit in either re-evaluates both. submit checks the fields again and
 * shows a toast naming the first empty one. No LiveData is observed, because the view model
 * reports the outcome by its own toast.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feed_back.*

@Route(path = "/userCenter/feedBack")
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {

    override fun observeLiveData() {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("意见反馈")
        // The same watcher instance goes on both fields, and it reads both fields on every change,
        // so which field fired does not matter.
        findViewById<EditText>(R.id.etLinkWay).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etFeedBackContent).addTextChangedListener(textWatcher)

        btnOk.setOnClickListener { v ->
            submit()
        }
    }

    private fun submit() {
        val contact = etLinkWay.text.toString()
        val content = etFeedBackContent.text.toString()
        // Contact is checked first, so when both fields are empty only the contact tip appears.
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this,R.string.tips_link_no_isempty,Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this,R.string.tips_content_is_noempty,Toast.LENGTH_SHORT).show()
        } else if (!TextUtils.isEmpty(contact) && !TextUtils.isEmpty(content)) {
            viewModel.postFeedBack(contact, content)
        }
    }


    // Built when setViewData first reads it, after the layout exists, so the watcher can reach
    // btnOk and both fields.
    private val textWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

        }
    }



    private fun refreshSubmitButton() {
        btnOk.isEnabled = updateSubmitButton()
    }

    // Returns the enabled state without applying it. Any character counts, so a single space in
    // each field enables the button.
    private fun updateSubmitButton(): Boolean {
        val contact = etLinkWay.text.toString()
        val content = etFeedBackContent.text.toString()

        return contact.isNotEmpty() && content.isNotEmpty()
    }

}
