/*
 * Shows a tip dialog that congratulates the user on a title and, when the positive button is
 * pressed, routes through PRouter to the achievement page.
 */
package com.galmeto.base.helper

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * description ： 通用提示dialg帮助类
 */
object CommonTipDialogHelper {

    fun showYaMedalsDialog(context: Context, fm: FragmentManager) {
        CommonTipDialog.TipBuild().setTittle("提示")
                .setContent("恭喜你获得有爱称号，点击确定前往我的荣耀佩戴吧")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    // No other listener method is overridden here, so only the positive click
                    // navigates.
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        PRouter.navigate(context, "/userCenter/myAchievement")
                    }
                })
                .build().show(fm)
    }
}
