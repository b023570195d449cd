/*
 * Function object whose invoke returns a new, empty MutableLiveData<UserLevelModel> each time,
 * with no initial value.
 */
package com.galmeto.moudule.user.level

import android.arch.lifecycle.MutableLiveData

import com.galmeto.base.bean.UserLevelModel

internal object MyLevelUserLevelLiveDataProvider : () -> MutableLiveData<UserLevelModel> {
    override fun invoke(): MutableLiveData<UserLevelModel> = createLiveData()

    fun createLiveData(): MutableLiveData<UserLevelModel> = MutableLiveData()
}
