package com.galmeto.base.service.guild

import com.galmeto.base.bean.InviteModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class GuildReposity : BaseReposity<GuildService>() {
    // ---- live room: guild invite from the user card ----

    /** Invites uid into the guild orgId. */
    fun inviteOrganize(orgId: Int, uid: Int): Observable<InviteModel> =
        SimpleDataSource { apiService.inviteOrganize(orgId, uid).filterHttpCode() }.createObservable()
}
