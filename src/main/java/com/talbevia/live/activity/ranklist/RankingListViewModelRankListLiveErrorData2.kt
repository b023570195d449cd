/*
 * Creates an empty MutableLiveData of Unit that carries no payload.
 */
package com.talbevia.live.activity.ranklist

import android.arch.lifecycle.MutableLiveData

internal object RankingListViewModelRankListLiveErrorData2 {
  fun createLiveData(): MutableLiveData<Unit> = MutableLiveData<Unit>()
}
