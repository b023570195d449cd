/*
 * Lets the signed-in user edit their profile: nickname, signature, sex, birthday with its
 * constellation, and avatar. setViewData wires the listeners and fills fields from
 * UserInfoManager's cached user info, then asks the view model for the home page. observeLiveData
 * keeps that page in userHomePage and shows its birthday and constellation. Each edit path sets
 * one of five change flags and calls refreshSubmitState, so submit is enabled only while some flag
 * is true. On submit, each field sends its on-screen value if flagged, otherwise the stored one.
 * Picked avatar images return through onActivityResult, are shown at once and handed to
 * uploadAvatar.
 */
package com.galmeto.moudule.user.edit

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaredrummler.materialspinner.MaterialSpinner
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar

/**
 * Registered under this ARouter path, so other modules open the screen by the path string rather
 * than the class.
 */
@Route(path = "/userCenter/UserInfoEditActivity")
class UserInfoEditActivity : BaseActivity<UserInfoEditViewModel>() {

    /**
     * Spinner positions map to sex codes in the selection listener: the first option sends "1",
     * the second "2", and fillUserInfo maps those codes back to text.
     */
    private val genderOptions = listOf("男", "女")
    // Which fields differ from the stored profile; any of them enables the submit button
    private var nameChanged = false
    private var signChanged = false
    private var birthdayChanged = false
    private var sexChanged = false
    private var constellationChanged = false

    /**
     * Null until homePageLiveData delivers, so the birthday comparison and the submit fallbacks
     * read it null-safely and use "" meanwhile.
     */
    private var userHomePage : UserHomePageModel? = null

    /**
     * Created on first access through the datePicker delegate, which setViewData triggers when it
     * attaches the dismiss listener. The range ends today with the month plus one because
     * Calendar.MONTH is zero-based, so March (2) becomes 3.
     */
    private val datePickerLazy = lazy {
        DatePicker(this).apply {
            val calendar = Calendar.getInstance()
            setTopLineColor(Color.parseColor("#ff4444"))
            setPressedTextColor(Color.parseColor("#FD9A9A"))
            setSubmitTextColor(Color.parseColor("#ff4444"))
            setCancelTextColor(Color.parseColor("#5b5b5b"))
            setTextColor(Color.parseColor("#ff4444"))
            setLabelTextColor(Color.parseColor("#9b9b9b"))

            setCycleDisable(true)
            setUseWeight(true)
            setTopPadding(ScreenUtils.dip2px(this@UserInfoEditActivity, 5f))
            setRangeEnd(calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            setRangeStart(1900, 1, 1)
            setSelectedItem(2000, 1, 1)
            setResetWhileWheel(false)
            setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String?, month: String?, day: String?) {
                    Toast.makeText(this@UserInfoEditActivity, "$year-$month-$day", Toast.LENGTH_SHORT).show()
                }
            })
            setOnWheelListener(object : DatePicker.OnWheelListener {
                override fun onYearWheeled(index: Int, year: String?) {
                }

                override fun onMonthWheeled(index: Int, month: String?) {
                }

                override fun onDayWheeled(index: Int, day: String?) {
                }
            })
            // Writes the pick as year-month-day into the birthday spinner and derives the
            // constellation from month and day. constellationChanged becomes true on every pick,
            // even when the derived sign equals the stored one.
            setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String?, month: String?, day: String?) {
                    val birthday = "$year-$month-$day"

                    val sipner = findViewById<MaterialSpinner>(R.id.spinerBirthday)
                    sipner.text = birthday

                    // Compared with the home page's age field, which observeLiveData shows as the
                    // birthday. Before the page loads this is null, so any pick counts as a
                    // change.
                    birthdayChanged = birthday != userHomePage?.age
                    val constellationStr = getConstellationStr(month!!, day!!)
                    val spConstellation = findViewById<TextView>(R.id.spinnerConstellation)
                    spConstellation.text = constellationStr
                    constellationChanged = true
                    refreshSubmitState()
                }
            })
        }
    }

    /**
     * Shared by both EditTexts; each edit recomputes both flags from both fields.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val sign = findViewById<EditText>(R.id.etSign).text.toString()
            // A blank field counts as unchanged, so clearing the nickname disables submit rather
            // than sending an empty name. The elvis binds before !=, so a missing cached user
            // compares against "".
            nameChanged = if (!TextUtils.isEmpty(name)) name != UserInfoManager.getUserInfo()?.nickname ?: "" else false
            signChanged = if (!TextUtils.isEmpty(sign)) sign != UserInfoManager.getUserInfo()?.sign ?: "" else false
            refreshSubmitState()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    override fun observeLiveData() {
        viewModel.homePageLiveData.observe(this, Observer {
            it?.let {
                userHomePage = it
                // The constellation text is filled first so that a parsable birthday below can
                // overwrite it with the value derived from that date.
                if(!TextUtils.isEmpty(it.getConstellation()))
                {
                     findViewById<TextView>(R.id.spinnerConstellation).setTextColor(Color.parseColor("#5b5b5b"))
                     findViewById<TextView>(R.id.spinnerConstellation).setText(it.getConstellation())
                }

                if(!TextUtils.isEmpty(it.getAge()))
                {
                    findViewById<MaterialSpinner>(R.id.spinerBirthday).setTextColor(Color.parseColor("#5b5b5b"))
                    findViewById<MaterialSpinner>(R.id.spinerBirthday).setText(it.getAge())

                    val age = it.getAge()
                    // Only a three-part date such as "2000-06-20" yields a derived constellation,
                    // here from "06" and "20"; any other shape keeps the value from
                    // getConstellation.
                    val strList = age.split("-")
                    if(strList.size == 3)
                    {
                        val constellationStr = getConstellationStr(strList[1],strList[2])
                        findViewById<TextView>(R.id.spinnerConstellation).setText(constellationStr)
                    }

                }

                // tvCheck shows only for the current user's own page with is_check set; the avatar
                // click reads this visibility to decide whether editing is allowed.
                if(it.uid == UserInfoManager.getUserId() && it.is_check)
                {
                    findViewById<TextView>(R.id.tvCheck).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tvCheck).visibility = View.GONE
                }

            }

        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_user_info_edit

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("编辑资料")

        findViewById<MaterialSpinner>(R.id.spinnerSex).setItems(genderOptions)
        findViewById<MaterialSpinner>(R.id.spinnerSex).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        findViewById<TextView>(R.id.spinnerConstellation).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        // The position indexes genderOptions; the resulting code is compared with the cached
        // user's sex, "" when there is none.
        findViewById<MaterialSpinner>(R.id.spinnerSex).setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any> {
            override fun onItemSelected(spinner: MaterialSpinner?, position: Int, id: Long, item: Any?) {
                val sex = if (genderOptions[position] == "男") "1" else "2"
                sexChanged = sex != UserInfoManager.getUserInfo()?.sex ?: ""
                refreshSubmitState()
            }
        })
        // Tapping the birthday field toggles the picker instead of opening the spinner's own list.
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setOnClickListener {
            if (datePicker.isShowing()) {
                datePicker.dismiss()
            } else {
                datePicker.show()
            }
        }
        // Runs whenever the picker closes, whether by pick, cancel or toggle, so the spinner
        // collapses each time.
        datePicker.setOnDismissListener(DialogInterface.OnDismissListener {
            findViewById<MaterialSpinner>(R.id.spinerBirthday).collapse()
        })

        findViewById<EditText>(R.id.etName).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etSign).addTextChangedListener(textWatcher)

        findViewById<CircleImageView>(R.id.ivEditAvatar).setOnClickListener {

            // While tvCheck is visible, a tip dialog with no cancel button replaces the photo
            // picker.
            if(findViewById<TextView>(R.id.tvCheck).visibility == View.VISIBLE)
            {
                val dialog = CommonTipDialog.TipBuild().setContent(getString(R.string.tip_avatar_ischeck))
                        .isNeedCancelBtn(false).build()
                dialog.show(supportFM)

            }else{
                // Each choice starts the camera or gallery through PhotoUtil and closes this
                // dialog; the image comes back through onActivityResult.
                var photoDialog:PickPhotoDialog? = PickPhotoDialog()
                photoDialog?.setonItemCkickListener(object :PickPhotoDialog.onItemCkickListener{
                    override fun onTakePhoto() {
                        PhotoUtil.requestPermissionCamera(this@UserInfoEditActivity,true)
                        photoDialog?.dismiss()
                    }

                    override fun onPickPhoto() {
                        PhotoUtil.getPhotoLib(this@UserInfoEditActivity,true)

                        photoDialog?.dismiss()
                    }

                })

                photoDialog?.show(supportFragmentManager)
            }

        }

        // Unchanged fields resend stored values: nickname and signature from the cached user info,
        // birthday, sex and constellation from userHomePage.
        findViewById<Button>(R.id.btOk).setOnClickListener {

            val nickName = if(nameChanged) findViewById<EditText>(R.id.etName).text.toString() else UserInfoManager.getUserInfo()?.nickname ?: ""
            val birthday = if(birthdayChanged) findViewById<MaterialSpinner>(R.id.spinerBirthday).text.toString() else userHomePage?.age?:""
            val sign = if(signChanged) findViewById<EditText>(R.id.etSign).text.toString() else UserInfoManager.getUserInfo()?.sign ?: ""
            val sex = if(sexChanged) findViewById<MaterialSpinner>(R.id.spinnerSex).text.toString()else userHomePage?.sex?:""
            val constellationStr = if(constellationChanged) findViewById<TextView>(R.id.spinnerConstellation).text.toString() else userHomePage?.constellation ?: ""

            viewModel.updateUserInfo(nickName,birthday,sign,sex,constellationStr)
        }

        // Runs after the text watcher is attached, so its setText calls fire afterTextChanged; the
        // comparison uses the same cached values, which leaves both flags false.
        fillUserInfo()
        // The home page load is asynchronous; its result arrives through the observer in
        // observeLiveData.
        viewModel.loadHomePage(UserInfoManager.getUserId())

    }

    /**
     * Reads all five flags, so each handler can update only its own flag before calling this.
     */
    private fun refreshSubmitState() {
        findViewById<Button>(R.id.btOk).isEnabled = nameChanged || signChanged || birthdayChanged||sexChanged||constellationChanged
    }

    private fun fillUserInfo() {
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setHint(getString(R.string.birthday))

        UserInfoManager.getUserInfo()?.let {
            ImageLoader.with(this).placeholder(R.drawable.profile_btn_upload_photo_n)
                    .error(R.drawable.profile_btn_upload_photo_n)
                    .load(it.avatar)
                    .into(findViewById<CircleImageView>(R.id.ivEditAvatar))

            findViewById<EditText>(R.id.etName).setText(it.nickname)
            // Codes other than "1" and "2", including null, show the first option.
            val sex = if ("1" == it.sex) "男"
            else if ("2" == it.sex) "女"
            else "男"
            findViewById<MaterialSpinner>(R.id.spinnerSex).setTextColor(Color.parseColor("#5b5b5b"))
            findViewById<MaterialSpinner>(R.id.spinnerSex).setText(sex)
            findViewById<EditText>(R.id.etSign).setText(it.sign)
        }


    }


    /**
     * Defined after its first use in the file, but property delegates resolve on access, so the
     * picker exists by the time setViewData reads it.
     */
    private val datePicker by datePickerLazy

    /**
     * Only a non-null file from PhotoUtil changes the avatar; it is displayed immediately and then
     * uploaded by path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
         val imageFile =PhotoUtil.onActivityResult(requestCode, resultCode, data, this,"")
        imageFile?.let{
            val uriPath = imageFile.absolutePath

            val bitmap = decodeBitmap(uriPath)
            findViewById<CircleImageView>(R.id.ivEditAvatar).setImageResource(R.drawable.default_circle_small)
            findViewById<CircleImageView>(R.id.ivEditAvatar).setImageBitmap(bitmap)
            val filePath = imageFile.absolutePath
            viewModel.uploadAvatar(filePath)
        }
    }

    /**
     * Returns null when the file is missing, since that exception is caught, or when BitmapFactory
     * cannot decode the data; use closes the stream in both cases.
     */
    private fun decodeBitmap(uriPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = FileInputStream(uriPath).use { BitmapFactory.decodeStream(it) }


        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return bitmap
    }

}
