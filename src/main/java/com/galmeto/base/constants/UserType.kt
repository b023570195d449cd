package com.galmeto.base.constants

/**
 * A user's role in a guild, as the server numbers it (the member badges show 2 as 会长 and 3 as 管理员).
 */
enum class UserType(val type: Int) {
    Normal(0), GuildMember(1), GuildPresident(2), GuildManager(3)
}
