/*
 * Shows a popup menu anchored to a view for one conversation row and applies the chosen action
 * before handing the item to the matching optional callback. Pin toggles the item's topType,
 * mark-read calls setReadMessage, and delete removes the conversation and its local messages
 * through TIMManagerExt.
 */
package com.galmeto.module.chat.conv

import android.content.Context
import android.view.View

import com.quararen.widget.PopMenuSupport
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.ext.message.TIMManagerExt

class ConversationPopMenu(
    private val context: Context,
    private val anchorView: View,
    private var convItem: ConversationItem,
    private var topCallback: ((ConversationItem) -> Unit)? = null,
    private var markReadCallback: ((ConversationItem) -> Unit)? = null,
    private var deleteCallback: ((ConversationItem) -> Unit)? = null) {

    var popMenu:PopMenuSupport = PopMenuSupport(context,anchorView)

    init {
        popMenu.inflate(R.menu.chat_menu_conversation)
        popMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Only the values 0 and 1 are swapped; any other topType, such as 2, stays as it
                // is, but topCallback is still invoked.
                R.id.topMenu -> {
                    // topType: 1 = pinned, 0 = not pinned
                    if(convItem!!.topType == 1){
                        convItem.topType = 0
                    }else if(convItem!!.topType == 0){
                        convItem.topType = 1
                    }
                    topCallback?.invoke(convItem)
                }
                R.id.markRedMenu -> {
                    convItem.setReadMessage()
                    markReadCallback?.invoke(convItem)
                }
                R.id.deleteMenu -> {
                    // The SDK deletion runs before deleteCallback, so the callback runs after the
                    // conversation has already been removed.
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(convItem.convType,convItem.peer)
                    deleteCallback?.invoke(convItem)
                }
            }
            // Returning true marks every click as handled, including ids not matched above.
            true
        }
        // The pin item's title is chosen once, from topType at construction, so a later toggle
        // does not change the title on this instance.
        if(convItem!!.topType == 1){
            popMenu?.setItemTitle(R.id.topMenu,"取消置顶")
        }else{
            popMenu?.setItemTitle(R.id.topMenu,"置顶聊天")
        }
    }

    fun show(){
        popMenu.show()
    }

    fun setOffset(offsetX:Int,offsetY:Int){
        popMenu.setOffset(offsetX,offsetY)
    }
}
