/*
 * Gives an empty MutableLiveData for one parsed PKRankModel result, with no initial value.
 */
package com.talbevia.live.activity.ranklist

import android.arch.lifecycle.MutableLiveData

import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.common.CommonParseModel

internal object RankingListViewModelPkRankLiveData2 {
  fun createLiveData(): MutableLiveData<CommonParseModel<PKRankModel>> = MutableLiveData()
}
