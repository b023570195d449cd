package com.galmeto.chatinput

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.chatinput.bean.OperateAction
import com.talbevia.live.R

/**
 * The grid of the "+" panel: an icon and a name for each action.
 */
class OperateActionAdapter(list: List<OperateAction>) :
    BaseQuickAdapter<OperateAction, BaseViewHolder>(R.layout.base_chat_operate_item, list) {

    override fun convert(helper: BaseViewHolder, item: OperateAction) {
        helper.setText(R.id.operateName, item.name)
        helper.getView<ImageView>(R.id.operateIcon).setImageResource(item.icon)
    }
}
