/*
 * Renders the header of a ranking list: four period tabs (day, week, month, all) and three podium
 * slots. Each slot shows an avatar, a nickname, a value with its label, and either a user-level or
 * a family-level badge. setRankType styles the header for "family", "spend" or "consume" and
 * stores the type in rankType. bindRankings and updateTabColors read rankType, so setRankType
 * should run before the rankings are bound. bindRankings keeps the three models so that the avatar
 * click handlers from initView can pass the tapped entry to topClickListener.
 */
package com.talbevia.live.widght

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.HideRankView
import com.galmeto.base.widget.SmallUserLevelView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 数据榜头部
 */
class RankHeadTopView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :FrameLayout(
    context, attrs, defStyleAttr) {
    /**
     * These three fields are read only by the avatar click handlers. They stay null until
     * bindRankings runs, and stay null for an empty slot, in which case a tap does nothing.
     */
    private var topOneModel: RankingListModel? = null
    private var topTwoModel: RankingListModel? = null
    private var topThreeModel: RankingListModel? = null

    /**
     * Receives the stored model of whichever of the three avatars was tapped.
     */
    var topClickListener: ((RankingListModel) -> Unit)? = null
    /**
     * Gets the group and the id of the newly checked tab. It is called before this view recolours
     * the tabs.
     */
    var checkedChangeListener: RadioGroup.OnCheckedChangeListener? = null
    /**
     * The hide-rank callback in initView dereferences this with !!, so it must be set before
     * HideRankView reports a change. The Boolean it returns is passed back to HideRankView as the
     * callback's result.
     */
    var hideRankChangeListener: HideRankChangeListener? = null
    /**
     * Only "family", "spend" and "consume" have branches in updateTabColors, setRankType and
     * bindRankings. With any other value, those steps leave the views as they were.
     */
    private var rankType: String = "consume" //默认是魅力值

    init {
        initView()
    }

    /**
     * 动态设置RadioButton选中和未选中颜色
     */
    private fun updateTabColors(checkedId: Int) {
        // All four tabs are looked up on each call. Each tab gets either the checked or the
        // unchecked colour of the current rankType.
        val rbDay = findViewById<RadioButton>(R.id.rbDay)
        val rbWeek = findViewById<RadioButton>(R.id.rbWeek)
        val rbMonth = findViewById<RadioButton>(R.id.rbMonth)
        val rbAll = findViewById<RadioButton>(R.id.rbAll)
        val array = arrayOf(rbDay, rbWeek, rbMonth, rbAll)
        for (item in array) {
            // For a rankType with no branch, such as "other", no tab colour changes.
            when (rankType) {
                "family" -> {
                    if (item.id == checkedId) {
                        item.setTextColor(Color.parseColor("#FF9A34"))
                    } else {
                        item.setTextColor(Color.parseColor("#FFDBB9"))
                    }
                }
                "spend" -> {
                    if (item.id == checkedId) {
                        item.setTextColor(Color.parseColor("#FF4444"))
                    } else {
                        item.setTextColor(Color.parseColor("#FFC8C5"))
                    }
                }
                "consume" -> {
                    if (item.id == checkedId) {
                        item.setTextColor(Color.parseColor("#ED85CE"))
                    } else {
                        item.setTextColor(Color.parseColor("#FFC4EE"))
                    }
                }
            }
        }
    }
    private fun initView(){
        // The layout is attached to this FrameLayout, so every findViewById below searches inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_rank_header,this,true)
        // Day is checked before the change listener is registered. This first selection therefore
        // reaches neither checkedChangeListener nor updateTabColors.
        findViewById<RadioGroup>(R.id.rgRank).check(R.id.rbDay)
        // Each click handler reads its model field at tap time, so it follows the latest
        // bindRankings call.
        findViewById<CircleImageView>(R.id.ivTopOne).setOnClickListener {
            topOneModel?.let {
                topClickListener?.invoke(it)
            }
        }
        findViewById<CircleImageView>(R.id.ivTopTwo).setOnClickListener {
            topTwoModel?.let {
                topClickListener?.invoke(it)
            }
        }
        findViewById<CircleImageView>(R.id.ivTopThree).setOnClickListener {
            topThreeModel?.let {
                topClickListener?.invoke(it)
            }
        }
        findViewById<RadioGroup>(R.id.rgRank).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                checkedChangeListener?.onCheckedChanged(group, checkedId)
                // Runs after the external listener on every tab change, including the reset made
                // by setRankType.
                updateTabColors(checkedId)
            }

        })
        findViewById<HideRankView>(R.id.hideRankView).apply {
            setHideRankChange(object : HideRankView.HideRankChange {
                override fun hideRankChange(isHideRank: Boolean): Boolean = hideRankChangeListener!!.onHideRankChange(isHideRank)
            })
        }
    }

    /**
     * Resets the header for a new rank type. It first hides the family icons and shows the user
     * levels, and then only the "family" branch swaps them. Example: "spend" puts
     * shape_oval_ffa09f behind each avatar, sets the consumption background and keeps the user
     * levels shown. It also moves the selection back to the Day tab.
     */
    fun setRankType(posi: String) {
        rankType = posi
        // This default ring is used for "consume" and for any type without a branch. An
        // unrecognised type also leaves the ivBg image unchanged.
        var bgcolorId = R.drawable.shape_oval_e8a9d5
        val tvOneFamilyLevel= findViewById<ImageView>(R.id.ivTopOneFamilyLevel)
        tvOneFamilyLevel.visibility = View.GONE
        val tvTwoFamilyLevel= findViewById<ImageView>(R.id.ivTopTwoFamilyLevel)
        tvTwoFamilyLevel.visibility = View.GONE
        val tvThreeFamilyLevel= findViewById<ImageView>(R.id.ivTopThreeFamilyLevel)
        tvThreeFamilyLevel.visibility = View.GONE

        //兼容用户等级图标UI
        val topOneLevel = findViewById<SmallUserLevelView>(R.id.ivTopOneLevel)
        topOneLevel.visibility = View.VISIBLE
        val topTwoLevel = findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel)
        topTwoLevel.visibility = View.VISIBLE
        val topThreeLevel = findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel)
        topThreeLevel.visibility = View.VISIBLE

        // The "family" branch shows the family-level icons in place of the user levels.
        // bindRankings then refines this for each entry.
        if ("family"==rankType){
            bgcolorId = R.drawable.shape_oval_ffc791
            findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_family_list)

            tvOneFamilyLevel.visibility = View.VISIBLE
            tvTwoFamilyLevel.visibility = View.VISIBLE
            tvThreeFamilyLevel.visibility = View.VISIBLE
            //兼容用户等级图标UI
            topOneLevel.visibility = View.GONE
            topTwoLevel.visibility = View.GONE
            topThreeLevel.visibility = View.GONE
        }else if("spend"==rankType){
            bgcolorId = R.drawable.shape_oval_ffa09f
            findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_consumption_list)
        }else if("consume"==rankType){
            findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_star_list)
        }
        // The same drawable goes behind all three podium slots.
        findViewById<FrameLayout>(R.id.flTopOneWrap).setBackgroundResource(bgcolorId)
        findViewById<FrameLayout>(R.id.flTopTwoWrap).setBackgroundResource(bgcolorId)
        findViewById<FrameLayout>(R.id.flTopThreeWrap).setBackgroundResource(bgcolorId)

        // RadioGroup.check sends no callback when Day is already checked, so the colours are also
        // updated directly. When another tab was checked, updateTabColors runs twice with the same
        // result.
        findViewById<RadioGroup>(R.id.rgRank).check(R.id.rbDay)
        updateTabColors(R.id.rbDay)
    }

    /**
     * A null slot stands for a list with fewer than three entries. Its avatar, name, value and
     * both badges are hidden. The value labels and the badge choice depend on the rankType set by
     * setRankType.
     */
    fun bindRankings(
        topOne: RankingListModel?,
        topTwo: RankingListModel?,
        topThree: RankingListModel?,
        hideRank: Boolean
    ) {
        topOneModel = topOne
        topTwoModel = topTwo
        topThreeModel = topThree

        // The hide-rank view is hidden for every type. The "spend" branch below shows it again.
        findViewById<HideRankView>(R.id.hideRankView).visibility = View.GONE
        //初始化隐藏榜逻辑
        findViewById<HideRankView>(R.id.hideRankView).setHideRank(hideRank)

        // Sets the label shown with each value to the word for the current type. An unrecognised
        // type keeps the labels from the previous call.
        when(rankType){
            "family" ->{
                findViewById<TextView>(R.id.tvCharmTipOne).text="财富值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text="财富值"
                findViewById<TextView>(R.id.tvCharmTipThree).text="财富值"
            }
            "spend" ->{
                findViewById<TextView>(R.id.tvCharmTipOne).text="消费值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text="消费值"
                findViewById<TextView>(R.id.tvCharmTipThree).text="消费值"
                findViewById<HideRankView>(R.id.hideRankView).visibility = View.VISIBLE
            }
            "consume" ->{
                findViewById<TextView>(R.id.tvCharmTipOne).text="魅力值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text="魅力值"
                findViewById<TextView>(R.id.tvCharmTipThree).text="魅力值"
            }
        }


        if (topOne != null) {
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopOneName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopOneCharm).visibility = View.VISIBLE

            //当是家族排行不显示用户等级
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = if (rankType=="family") View.GONE else View.VISIBLE
            // The default circle image appears while the avatar loads and stays if loading fails.
            ImageLoader.with(context).load(topOne.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopOne))
            findViewById<TextView>(R.id.tvTopOneName).text = topOne.nickname
            // Maps familyLevel "A", "B" and "C" to the three small family icons. Any other value,
            // including null, gives resource id 0.
            val familyLevelIcon=when(topOne.familyLevel){
                "A"->R.drawable.flag_icon_level_family_small_1
                "B"->R.drawable.flag_icon_level_family_small_2
                "C"->R.drawable.flag_icon_level_family_small_3
                else->0
            }
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).setImageResource(familyLevelIcon)
            // The family icon is visible only on the family ranking, and only when familyLevel is
            // neither null nor empty.
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = if(rankType=="family"&&!TextUtils.isEmpty(topOne.familyLevel)) View.VISIBLE else View.GONE
            // level is turned into a String with toString before it reaches SmallUserLevelView.
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).setLevel(topOne.level.toString())
            findViewById<TextView>(R.id.tvTopOneName).text = topOne.nickname
            // numval is formatted by coinNumformat before display.
            findViewById<TextView>(R.id.tvTopOneCharm).text = topOne.numval.coinNumformat()
        }
        // Hides every part of slot one and clears its name. A shorter list bound after a longer
        // one therefore leaves no old first-place entry.
        if (topOne == null) {
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneName).text = ""
            //兼容家族等级图标UI
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility=View.GONE
            //兼容用户等级图标UI
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility=View.GONE

            findViewById<TextView>(R.id.tvTopOneName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneCharm).visibility = View.GONE
        }
        // Repeats the slot-one steps for the second-place views.
        if (topTwo != null) {
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.VISIBLE
            //当是家族排行不显示用户等级
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = if (rankType=="family") View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopTwoCharm).visibility = View.VISIBLE
            ImageLoader.with(context).load(topTwo.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopTwo))
            findViewById<TextView>(R.id.tvTopTwoName).text = topTwo.nickname
            val familyLevelIcon=when(topTwo.familyLevel){
                "A"->R.drawable.flag_icon_level_family_small_1
                "B"->R.drawable.flag_icon_level_family_small_2
                "C"->R.drawable.flag_icon_level_family_small_3
                else->0
            }
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).setImageResource(familyLevelIcon)
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = if(rankType=="family"&&!TextUtils.isEmpty(topTwo.familyLevel)) View.VISIBLE else View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).setLevel(topTwo.level.toString())
            findViewById<TextView>(R.id.tvTopTwoName).text = topTwo.nickname
            findViewById<TextView>(R.id.tvTopTwoCharm).text = topTwo.numval.coinNumformat()
        }
        // Clears second place the same way as slot one when there is no entry.
        if (topTwo == null) {
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoName).text = ""
            //兼容家族等级图标UI
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility=View.GONE
            //兼容用户等级图标UI
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility=View.GONE
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoCharm).visibility = View.GONE
        }

        // Repeats the slot-one steps for the third-place views.
        if (topThree != null) {
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.VISIBLE
            //当是家族排行不显示用户等级
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = if (rankType=="family") View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopThreeCharm).visibility = View.VISIBLE
            ImageLoader.with(context).load(topThree.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopThree))
            findViewById<TextView>(R.id.tvTopThreeName).text = topThree.nickname
            //家族等级图标匹配
            val familyLevelIcon=when(topThree.familyLevel){
                "A"->R.drawable.flag_icon_level_family_small_1
                "B"->R.drawable.flag_icon_level_family_small_2
                "C"->R.drawable.flag_icon_level_family_small_3
                else->0
            }
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).setImageResource(familyLevelIcon)
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = if(rankType=="family"&&!TextUtils.isEmpty(topThree.familyLevel)) View.VISIBLE else View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).setLevel(topThree.level.toString())
            findViewById<TextView>(R.id.tvTopThreeName).text = topThree.nickname
            findViewById<TextView>(R.id.tvTopThreeCharm).text = topThree.numval.coinNumformat()
        }
        // Clears third place the same way when there is no entry.
        if (topThree == null) {
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeName).text = ""
            //兼容家族等级图标UI
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility=View.GONE
            //兼容用户等级图标UI
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility=View.GONE
            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeCharm).visibility = View.GONE
        }
    }

    /**
     * The caller implements this to decide on a hide-rank toggle. The Boolean it returns is handed
     * back to HideRankView unchanged.
     */
    interface HideRankChangeListener{
        fun onHideRankChange(isHideRank:Boolean): Boolean
    }
}
