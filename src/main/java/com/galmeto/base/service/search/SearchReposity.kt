/*
 * Exposes two search calls, a paged recommended-anchor list and a paged keyword search, each taken
 * from apiService, passed through listFilterHttpCode and turned into an Observable by
 * SimpleDataSource.createObservable.
 */
package com.galmeto.base.service.search

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.ext.listFilterHttpCode
import io.reactivex.Observable

class SearchReposity : BaseReposity<SearchService>() {

    fun searchRecommendedAnchor(page: Int): Observable<List<SearchModel>> {
        fun loadRecommendedAnchors(): Observable<List<SearchModel>> {
            return apiService.run { searchRecommendedAnchor(page) }.listFilterHttpCode()
        }
        return SimpleDataSource { loadRecommendedAnchors() }.createObservable()
    }

    fun searchResult(page: Int, kws: String): Observable<List<SearchModel>> {
        fun loadSearchResult(): Observable<List<SearchModel>> {
            // kws goes to the service exactly as given, so blank or untrimmed keywords are not
            // screened here.
            return apiService.run { searchResult(page, kws) }.listFilterHttpCode()
        }
        return SimpleDataSource { loadSearchResult() }.createObservable()
    }

}
