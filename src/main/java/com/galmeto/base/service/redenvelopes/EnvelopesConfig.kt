package com.galmeto.base.service.redenvelopes

import java.io.Serializable

/**
 * What the red-envelope send screen (`/redenvelopes/send`, extra "EnvelopesConfig") shows for one
 * group: a line under the amount (des2, e.g. the member count), whether the wish can be written and
 * its default, and whether the bottom notice shows.
 */
class EnvelopesConfig(val groupId: String) : Serializable {
    var des2: String = ""
    var isShowMarkWord: Boolean = false
    var defaultMarkWord: String = ""
    var isShowBottonLayout: Boolean = false
}
