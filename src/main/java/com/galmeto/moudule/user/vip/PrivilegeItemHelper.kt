/*
 * Builds the list of VIP privileges in one fixed display order and marks the leading entries as
 * owned for a given level string. It also maps a level string to a privilege count, returned as a
 * string. Each helper creates its Privilege objects once, so every list it returns holds those
 * same instances.
 */
package com.galmeto.moudule.user.vip

import com.galmeto.moudule.user.R

class PrivilegeItemHelper {
    companion object {
        /**
         * Level key that selects the first ten privileges in buildPrivileges.
         */
        const val ALL_LEVEL = "-100"
    }

    /**
     * Each helper owns one instance per privilege, and every list returned by buildPrivileges
     * reuses these instances.
     */
    private val rankAhead = PrivilegeAdapter.Privilege("排名靠前", R.drawable.select_privlege_rank_ahead)
    private val anchorForbiddenSpeech = PrivilegeAdapter.Privilege("防主播禁言", R.drawable.select_privlege_anchor_forbidden_speech)
    private val anchorKicking = PrivilegeAdapter.Privilege("防主播踢人", R.drawable.select_privlege_anchors_kicking_people)
    private val barracksKicking = PrivilegeAdapter.Privilege("防房管踢人", R.drawable.select_privlege_barracks_kick_people)
    private val customerService = PrivilegeAdapter.Privilege("专属客服", R.drawable.select_privlege_customer_service)
    private val dailyGold = PrivilegeAdapter.Privilege("每日领金币", R.drawable.select_privlege_daily_gold_receipt)
    private val vipDanmaku = PrivilegeAdapter.Privilege("免费弹幕", R.drawable.select_privlege_vip_danmaku)
    private val highLuckyGift = PrivilegeAdapter.Privilege("高级幸运礼物", R.drawable.select_privlege_high_lucky_gift)
    private val honorableTitle = PrivilegeAdapter.Privilege("尊贵头衔", R.drawable.select_privlege_honorable_title)
    private val nicknameHighlight = PrivilegeAdapter.Privilege("昵称高亮", R.drawable.select_privlege_nickname_highlight)
    private val wardControlProhibition = PrivilegeAdapter.Privilege("防房管禁言", R.drawable.select_privlege_prohibitions_of_ward_control)
    private val entranceEffect = PrivilegeAdapter.Privilege("进场特效", R.drawable.select_privlege_special_effects)
    private val vipGifts = PrivilegeAdapter.Privilege("会员礼物", R.drawable.select_privlege_vip_gifts)
    private val whisper = PrivilegeAdapter.Privilege("悄悄话", R.drawable.select_privlege_whisper)
    private val linkMic = PrivilegeAdapter.Privilege("连麦", R.drawable.select_privlege_link_mac)
    private val privateMessage = PrivilegeAdapter.Privilege("私信", R.drawable.select_privlege_private_message)
    private val hideRank = PrivilegeAdapter.Privilege("排行榜隐身", R.drawable.select_privlege_hide_rank)
    private val hideFans = PrivilegeAdapter.Privilege("粉丝榜隐身", R.drawable.select_privlege_hide_fans)
    private val skyGift = PrivilegeAdapter.Privilege("天赏活动", R.drawable.select_privlege_sky_gift)


    // Marks the first N privileges as owned, N depending on the level
    fun buildPrivileges(level: String, map: Boolean): List<PrivilegeAdapter.Privilege> {
        // The order of these adds decides ownership: a level owning N privileges selects exactly
        // the first N entries added here, 19 in total.
        val privilegeList = ArrayList<PrivilegeAdapter.Privilege>()
        privilegeList.add(rankAhead)
        privilegeList.add(entranceEffect)
        privilegeList.add(honorableTitle)
        privilegeList.add(vipGifts)
        privilegeList.add(highLuckyGift)
        privilegeList.add(whisper)
        privilegeList.add(privateMessage)
        privilegeList.add(linkMic)
        privilegeList.add(skyGift)
        privilegeList.add(vipDanmaku)
        privilegeList.add(hideFans)
        privilegeList.add(dailyGold)
        privilegeList.add(customerService)
        privilegeList.add(barracksKicking)
        privilegeList.add(nicknameHighlight)
        privilegeList.add(wardControlProhibition)
        privilegeList.add(hideRank)
        privilegeList.add(anchorForbiddenSpeech)
        privilegeList.add(anchorKicking)
        // Only set true here, never false. For example, "3" selects indices 0 to 13 (rankAhead
        // through barracksKicking). "4" and "5" both select 16 entries. "8" selects all 19. "2"
        // and any unlisted level fall to else, so nothing is selected.
        when (level) {
            ALL_LEVEL -> {
                for (i in privilegeList.indices) {
                    // Index 9 is vipDanmaku, so ALL_LEVEL ends there.
                    if (i < 10) privilegeList.get(i).setSelected(true)
                }
            }
            "1" -> {
                for (i in privilegeList.indices) {
                    // Twelve entries reach dailyGold.
                    if (i < 12) privilegeList.get(i).setSelected(true)
                }
            }
            "3" -> {
                for (i in privilegeList.indices) {
                    if (i < 14) privilegeList.get(i).setSelected(true)
                }
            }
            "4" -> {
                for (i in privilegeList.indices) {
                    if (i < 16) privilegeList.get(i).setSelected(true)
                }
            }
            "5" -> {
                for (i in privilegeList.indices) {
                    if (i < 16) privilegeList.get(i).setSelected(true)
                }
            }
            "6" -> {
                for (i in privilegeList.indices) {
                    if (i < 17) privilegeList.get(i).setSelected(true)
                }
            }
            "7" -> {
                for (i in privilegeList.indices) {
                    if (i < 18) privilegeList.get(i).setSelected(true)
                }
            }
            "8" -> {
                for (i in privilegeList.indices) {
                    // Nineteen equals the list size, so every privilege is selected.
                    if (i < 19) privilegeList.get(i).setSelected(true)
                }
            }
            else -> {
            }
        }
        return privilegeList
    }

    /**
     * Returns the same N that buildPrivileges uses for levels "1" and "3" to "8". "HUI_YUAN_LEVEL"
     * is a literal key, separate from ALL_LEVEL, that yields "5". "2" and any other string yield
     * "0".
     */
    fun privilegeCountForLevel(level: String): String {
        return when (level) {
            "HUI_YUAN_LEVEL" -> {
                "5"
            }
            "1" -> {
                "12"
            }
            "3" -> {
                "14"
            }
            "4" -> {
                "16"
            }
            "5" -> {
                "16"
            }
            "6" -> {
                "17"
            }
            "7" -> {
                "18"
            }
            "8" -> {
                "19"
            }
            else ->
                "0"
        }

    }
}
