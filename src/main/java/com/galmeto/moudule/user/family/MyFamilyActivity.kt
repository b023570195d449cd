/*
 * Shows the current user's family status. If the cached UserInfo has a family name, the joined
 * panel shows that name; otherwise the join panel is shown. The join panel's button is enabled
 * only while the code field has text. A click hands the typed code to FamilyViewModel.joinFamily,
 * and observeLiveData is empty, so this screen does not react to the join result.
 */
package com.galmeto.moudule.user.family

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/MyFamily")
class MyFamilyActivity : BaseActivity<FamilyViewModel>() {
  override fun observeLiveData() {

  }
  override fun requestLayoutId(): Int {
    return R.layout.activity_my_family_actvity
  }

  override fun setViewData(savedInstanceState: Bundle?) {
    setTitle("我的家族")
    var familyName =UserInfoManager.getUserInfo()?.familyname
    // Null and empty string both count as not joined.
    val isJoined = !TextUtils.isEmpty(familyName)

    findViewById<ConstraintLayout>(R.id.clToJoin).visibility = if (isJoined) View.GONE else View.VISIBLE
    findViewById<ConstraintLayout>(R.id.clJoined).visibility = if (isJoined) View.VISIBLE else View.GONE
    if (familyName != null) {
      // An empty name still reaches this line, but that panel is hidden.
      findViewById<TextView>(R.id.tvJoined).text = familyName
    }

    findViewById<EditText>(R.id.etJoinCode).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // The button's state before any typing comes from the layout.
        findViewById<Button>(R.id.btOK).isEnabled = s.isNotEmpty()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    findViewById<Button>(R.id.btOK).setOnClickListener {
      val etJoinCode = findViewById<EditText>(R.id.etJoinCode)
      // The code is passed exactly as typed, with no trimming or format check.
      val familyCode = etJoinCode.text.toString()
      viewModel.joinFamily(familyCode)
    }
  }

}
