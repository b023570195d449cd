/*
 * A no-argument factory that returns a new, empty MutableLiveData of ViphonorModel on each call.
 */
package com.galmeto.moudule.user.vip

import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.ViphonorModel

internal object VipNobleLiveDataFactory : Function0<MutableLiveData<ViphonorModel>> {
    override fun invoke(): MutableLiveData<ViphonorModel> = MutableLiveData()
}
