/*
 * Supplies an empty MutableLiveData for a list result of RankingListModel entries, with no value
 * set until one is posted.
 */
package com.talbevia.live.activity.ranklist

import android.arch.lifecycle.MutableLiveData

import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult

internal object RankingListViewModelRankListLiveData2 {
  fun createLiveData(): MutableLiveData<CommonListResult<RankingListModel>> = MutableLiveData()
}
