/*
 * Function object that returns a new, empty MutableLiveData<String> on every invoke.
 */
package com.galmeto.moudule.user.identity

import android.arch.lifecycle.MutableLiveData

internal object IdentityAuthLiveDataProvider : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = createLiveData()

    fun createLiveData(): MutableLiveData<String> = MutableLiveData()
}
