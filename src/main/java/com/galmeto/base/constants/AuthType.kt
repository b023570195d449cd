package com.galmeto.base.constants

/**
 * Real-name authentication status: type is what UserInfo.authStatus holds, value the label shown.
 */
enum class AuthType(val type: String, val value: String) {
    NotSubmit("0", "未认证"),
    Auditing("1", "审核中"),
    OK("2", "已认证"),
    NotPass("3", "未通过")
}
